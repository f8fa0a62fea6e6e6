/*
 * Breaks a char array into lines no wider than maxWidth in a given font and draws them. wrapLines
 * fills lineStarts with the offset of each line and sets lineCount; line widths, painting and
 * height all read those two fields, so a change of chars, font or width has to be followed by
 * wrapLines. When the text stays on one line wrapLines doesn't fill lineStarts, and each reader
 * checks lineCount for that case.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class WrappedText {

   public char[] chars;
   public Font font;
   public int[] lineStarts;
   public int lineCount;
   public int lineHeight;
   private int maxWidth;


   /**
    * Wrapping runs at once, so the object is ready after construction.
    */
   public WrappedText(String text, Font font, int maxWidth) {
      this.chars = text.toCharArray();
      this.font = font;
      this.maxWidth = maxWidth;
      this.lineHeight = font.height;
      this.wrapLines();
   }

   public final int getHeight() {
      return this.lineHeight * this.lineCount;
   }

   public final void setFont(Font font) {
      int height = this.font.height;
      int ascent = this.font.ascent;
      this.font = font;
      // Rewraps only when the new font's height or ascent differ from the old one's.
      if (this.font.height != height || this.font.ascent != ascent) {
         this.lineHeight = font.height;
         this.wrapLines();
      }

   }

   public final int getTextWidth() {
      return this.font.measureChars(this.chars, 0, this.chars.length);
   }

   public final int getLineWidth(int i) {
      // Out-of-range indexes give -1; the last line runs to the end of chars, the others up to the
      // next line start.
      if (i <= this.lineCount - 1 && i >= 0) {
         if (i == 0 && this.lineCount == 1) {
            return this.getTextWidth();
         } else {
            return i + 1 == this.lineCount?this.font.measureChars(this.chars, this.lineStarts[i], this.chars.length - this.lineStarts[i]):this.font.measureChars(this.chars, this.lineStarts[i], this.lineStarts[i + 1] - this.lineStarts[i]);
         }
      } else {
         return -1;
      }
   }

   public final void paintLines(Graphics g, int x, int y, int alignment) {
      // Each line goes at y plus its index times lineHeight, always anchored TOP|LEFT.
      for(int i = 0; i < this.lineCount; ++i) {
         this.paintLine(g, i, x, y + i * this.lineHeight, Graphics.TOP | Graphics.LEFT);
      }

   }

   public final void paintLine(Graphics g, int i, int x, int y, int alignment) {
      if (i <= this.lineCount - 1 && i >= 0) {
         if (this.lineCount == 1) {
            this.font.drawChars(g, this.chars, 0, this.chars.length, x, y, alignment);
         } else if (i + 1 == this.lineCount) {
            this.font.drawChars(g, this.chars, this.lineStarts[i], this.chars.length - this.lineStarts[i], x, y, alignment);
         } else {
            this.font.drawChars(g, this.chars, this.lineStarts[i], this.lineStarts[i + 1] - this.lineStarts[i], x, y, alignment);
         }

      }
   }

   private void wrapLines() {
      // A maxWidth of -1 turns wrapping off; otherwise text that fits and has no line break stays
      // one line.
      if (this.maxWidth == -1 || this.maxWidth >= this.font.measureChars(this.chars, 0, this.chars.length) && this.chars.length == nextLineBreak(this.chars, 0)) {
         this.lineCount = 1;
      } else {
         int from = 0;
         // Every line starts at a char of its own, so one slot a char is enough.
         this.lineStarts = new int[this.chars.length + 1];
         int lineIndex = 0;
         this.lineStarts[lineIndex++] = 0;
         int pos = 0;

         while(pos <= this.chars.length - 1) {
            int wordEnd = nextSpace(this.chars, pos);
            int lineBreak = nextLineBreak(this.chars, pos);
            // A line break before the next space ends the line, and the next one starts just after
            // it.
            if (lineBreak < wordEnd) {
               pos = lineBreak + 1;
            } else {
               int lineWidth = this.font.measureChars(this.chars, from, wordEnd - from);
               // The last word fitting ends wrapping.
               if (wordEnd == this.chars.length && lineWidth < this.maxWidth) {
                  break;
               }

               // A word that overflows is trimmed a char at a time until the line fits, so the
               // line breaks inside the word.
               if (lineWidth >= this.maxWidth) {
                  for(pos = wordEnd; lineWidth > this.maxWidth; lineWidth = this.font.measureChars(this.chars, from, wordEnd - from)) {
                     --wordEnd;
                  }

                  pos = wordEnd;
               } else {
                  // Past the space it looks ahead: if the next word still fits the line keeps
                  // growing, otherwise the next line starts here. With 10-pixel chars, maxWidth 50
                  // and "aa bb cc", line starts come out 0, 3 and 6.
                  pos = wordEnd + 1;
                  int nextEnd = nextSpace(this.chars, pos);
                  nextEnd = this.font.measureChars(this.chars, from, nextEnd - from);
                  if (nextEnd < this.maxWidth) {
                     continue;
                  }
               }
            }

            from = pos;
            // A break position at the end of the text records no empty line.
            if (pos > this.chars.length - 1) {
               continue;
            }

            this.lineStarts[lineIndex++] = from;
         }

         this.lineCount = lineIndex;
      }
   }

   private static int nextSpace(char[] text, int start) {
      int i;
      for(i = start; i < text.length && text[i] != ' '; ++i) {
      }

      return i;
   }

   private static int nextLineBreak(char[] text, int start) {
      int i;
      for(i = start; i < text.length && text[i] != '\n' && text[i] != '\r'; ++i) {
      }

      return i;
   }
}
