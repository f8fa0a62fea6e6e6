/*
 * Decodes a binary stream of typed values into node trees, using a shared schema that lists field
 * names and type codes for each table id. readTable walks a table's fields in schema order, and
 * readTypedValue dispatches on a one-byte type code to the readers for images, names, links,
 * groups, attribute and input descriptions, collections or nested tables. Nested tables and
 * collections recurse back through readTable and readValues, so bytes must be consumed in exactly
 * the order they were written. schemas must be assigned before any table is read.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ObjectReader
{
    /**
     * Shared schema read by readTable; it must hold element types and names for every table id
     * that appears in the stream.
     */
    public static TemplateConfig schemas;

    public static DataRecord readTable(DataInputStream dataStream, byte id) throws IOException
    {
        DataRecord ret = new DataRecord(id);
        TemplateConfig tc = ObjectReader.schemas;
        // Types and names are parallel vectors, so index i of each describes the i-th field of the
        // table.
        final Vector<Byte> types = (Vector<Byte>) tc.elementTypes.get(new Byte(id));
        Vector<String> names = (Vector<String>) tc.elementNames.get(new Byte(id));
        final int len = names.size();

        // A capacity of len*5/4+1 keeps both tables below the default load factor; for 8 fields
        // that is 11 buckets, so no rehash happens while filling.
        ret.values = new Hashtable(len * 5 / 4 + 1);
        // Maps each field's position as a decimal string, such as "0", to its name, so fields can
        // be found by order as well as by name.
        ret.namesByIndex = new Hashtable(len * 5 / 4 + 1);

        try
        {
            for (int i = 0; i < len; ++i)
            {
                int type = types.elementAt(i).byteValue();
                String name = names.elementAt(i);
                if (type == 0x05)
                {
                    ret.values.put(name, ObjectReader.readCollection(dataStream));
                    ret.namesByIndex.put(Integer.toString(i), name);
                }
                else
                {
                    // Schema types 1 to 7, 13 and 23 have their value directly in the stream; for
                    // any other schema type the stream first carries its own type byte, which
                    // replaces the schema's. For schema type 9, for example, one byte is read and
                    // the value is decoded by that byte's code.
                    if (((type < 1 || type > 7) && type != 13 && type != 23))
                    {
                        type = dataStream.readByte();
                    }
                    ret.values.put(name, ObjectReader.readTypedValue(dataStream, (byte) type));
                    ret.namesByIndex.put(Integer.toString(i), name);
                }
            }
        }
        catch (EOFException ignored)
        {
        }
        // If the stream ends partway through, the EOFException is swallowed and the record comes
        // back holding only the fields read so far.
        return ret;
    }

    private static ElementDef readCollection(DataInputStream dataStream) throws IOException
    {
        ElementDef coll = new ElementDef();
        // Three ints come before the items: a total, a first index, and the number of items
        // actually present, which alone decides how many values follow.
        coll.totalCount = dataStream.readInt();
        coll.firstIndex = dataStream.readInt();
        coll.count = dataStream.readInt();
        // With a count of zero, children stays unset and no values are read.
        if (coll.count > 0)
        {
            coll.children = ObjectReader.readValues(dataStream, coll.count);
        }
        // The previous and next links are read after the items, even when no items were present.
        coll.prevLink = dataStream.readUTF();
        coll.nextLink = dataStream.readUTF();
        return coll;
    }

    private static Node readValue(DataInputStream dataStream) throws IOException
    {
        return ObjectReader.readTypedValue(dataStream, dataStream.readByte());
    }

    /**
     * Reads count values in sequence, each starting with its own type byte; a negative count is
     * rejected before anything is read.
     */
    private static Node[] readValues(DataInputStream dataStream, int count) throws IOException
    {
        if (count < 0)
        {
            throw new IOException("Invalid element count: " + count);
        }
        Vector<Node> read = new Vector<Node>();
        for (int i = 0; i < count; ++i)
        {
            read.addElement(ObjectReader.readValue(dataStream));
        }
        Node[] values = new Node[count];
        read.copyInto(values);
        return values;
    }

    private static Node readTypedValue(DataInputStream dataStream, final byte type) throws IOException
    {
        Node value = null;
        switch (type)
        {
            // Types 1 and 2 both produce an image node tagged 1, and types 3 and 4 a name node
            // tagged 3, so which member of each pair was read is not kept.
            case 0x01:
            case 0x02:
                return ObjectReader.readImage(dataStream);
            case 0x03:
            case 0x04:
                return ObjectReader.readName(dataStream);
            case 0x06:
            case 0x07:
            case 0x0d:
            case 0x17:
                return ObjectReader.readLinkValue(dataStream);
            // Type 0x0c is a wrapper whose next byte holds the real type, so each 0x0c byte adds
            // one level of recursion.
            case 0x0c:
            {
                int nextMark = dataStream.readByte();
                return ObjectReader.readTypedValue(dataStream, (byte) nextMark);
            }
            // This type is a link followed by a separate image, and only the image's icon is
            // kept.
            case 101:
            {
                AttributeValue2 link = ObjectReader.readLinkValue(dataStream);
                link.tag = 101;
                AttributeValue2 imageValue = ObjectReader.readImage(dataStream);
                link.icon = imageValue.icon;
                return link;
            }
            case 0x0e:
            {
                // A group is stored as title, action, an item count, then that many self-typed
                // items.
                ItemGroup group = new ItemGroup();
                group.tag = 0x0e;
                group.title = dataStream.readUTF();
                group.action = dataStream.readUTF();
                int len = dataStream.readInt();
                group.items = ObjectReader.readValues(dataStream, len);
                value = group;
            }
            break;
            case 0x10:
            {
                AttributeValue attr = new AttributeValue();
                attr.tag = 0x10;
                attr.name = dataStream.readUTF();
                String boolStr = dataStream.readUTF();
                // Any string other than exactly "true" gives false.
                if (boolStr.equals("true"))
                {
                    attr.required = true;
                }
                else
                {
                    attr.required = false;
                }
                attr.type = dataStream.readUTF();
                // The byte before the name record and the string after it are consumed but not
                // kept.
                dataStream.readByte();
                AttributeValue2 av = ObjectReader.readName(dataStream);
                attr.label = av.text;
                dataStream.readUTF();
                // Date attributes carry an int and two bytes instead of a text string; these are
                // consumed to keep the stream aligned, and text stays null.
                if (attr.type == null || !"date".equals(attr.type))
                {
                    attr.text = dataStream.readUTF();
                }
                else
                {
                    dataStream.readInt();
                    dataStream.readByte();
                    dataStream.readByte();
                }
                value = attr;
            }
            break;
            case 0x11:
            {
                InputSpec spec = new InputSpec();
                spec.tag = 0x11;
                spec.key = dataStream.readUTF();
                // The required flag string is read and compared, but the result is not stored.
                dataStream.readUTF().equals("true");
                spec.type = dataStream.readUTF();
                dataStream.readByte();
                AttributeValue2 av = ObjectReader.readName(dataStream);
                spec.label = av.text;
                spec.multiple = dataStream.readBoolean();
                spec.optionCount = dataStream.readInt();
                final int len = spec.optionCount;
                if (len < 0)
                {
                    throw new IOException("Invalid option count: " + len);
                }
                Vector<String> labels = new Vector<String>();
                Vector<String> values = new Vector<String>();
                Vector<Boolean> selected = new Vector<Boolean>();
                for (int i = 0; i < len; ++i)
                {
                    labels.addElement(dataStream.readUTF());
                    // Each option value is read as a self-typed value and cast to AttributeValue2;
                    // its text becomes the option's value.
                    AttributeValue2 ov = (AttributeValue2) ObjectReader.readValue(dataStream);
                    values.addElement(ov.text);
                    selected.addElement(dataStream.readBoolean() ? Boolean.TRUE : Boolean.FALSE);
                }
                spec.optionLabels = new String[len];
                spec.optionValues = new String[len];
                spec.optionSelected = new boolean[len];
                // Copies the parallel vectors into arrays, so index i of labels, values and
                // selected always describes the same option.
                for (int i = 0; i < len; ++i)
                {
                    spec.optionLabels[i] = labels.elementAt(i);
                    spec.optionValues[i] = values.elementAt(i);
                    spec.optionSelected[i] = selected.elementAt(i).booleanValue();
                }
                value = spec;
            }
            break;
            default:
            {
                // Any other code is treated as a table id, so the type byte doubles as the schema
                // key for the nested table.
                PropertyHolder holder = new PropertyHolder();
                holder.tag = type;
                holder.properties = ObjectReader.readTable(dataStream, type);
                value = holder;
            }
        }
        return value;
    }

    private static AttributeValue2 readImage(DataInputStream dataStream)
    {
        try
        {
            AttributeValue2 value = new AttributeValue2();
            value.tag = 1;
            int size = dataStream.readInt();
            Image image = null;
            // A size of zero or less reads no bytes and gives a node with a null icon.
            if (size > 0)
            {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                // The chunk is capped at 4096 bytes, and reads loop because read may return fewer
                // bytes than asked; a 10000-byte image needs at least three reads.
                byte[] chunk = new byte[Math.min(size, 4096)];
                int len = size;
                while (len > 0)
                {
                    int next = dataStream.read(chunk, 0, Math.min(len, chunk.length));
                    if (-1 == next)
                    {
                        break;
                    }
                    buffer.write(chunk, 0, next);
                    len -= next;
                }
                // The image is decoded only when all size bytes arrived; if the stream ended early
                // the icon stays null and no exception is raised.
                if (0 == len)
                {
                    byte[] data = buffer.toByteArray();
                    image = Image.createImage(data, 0, data.length);
                }
            }
            value.icon = image;
            return value;
        }
        catch (java.lang.Throwable t)
        {
            // read errors are passed on unchanged without a throws clause
            throw rethrow(t);
        }
    }

    private static AttributeValue2 readName(DataInputStream dataStream) throws IOException
    {
        AttributeValue2 value = new AttributeValue2();
        value.tag = 3;
        value.text = dataStream.readUTF();
        return value;
    }

    /**
     * The layout is a variant byte, a kind byte, then either text and target strings for kinds 3
     * and 4 (tag 100), or an image and a target string for any other kind (tag 101, empty text).
     */
    private static AttributeValue2 readLinkValue(DataInputStream dataStream) throws IOException
    {
        AttributeValue2 link = new AttributeValue2();
        link.variant = dataStream.readByte();
        int type = dataStream.readByte();
        switch (type)
        {
            case 0x03:
            case 0x04:
                link.tag = 100;
                link.text = dataStream.readUTF();
                link.value = dataStream.readUTF();
                break;
            default:
                link.tag = 101;
                link.text = "";
                AttributeValue2 src = ObjectReader.readImage(dataStream);
                link.icon = src.icon;
                link.value = dataStream.readUTF();
                break;
        }
        return link;
    }

    /**
     * T is inferred and the cast is erased, so a checked exception passes through undeclared; the
     * return type lets callers write throw rethrow(t) so the branch is seen to end there.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
    {
        throw (T) t;
    }
}
