/*
 * One named query-string parameter backed by an InputScreen. encode trims the input and returns
 * name=value with the value URL-encoded, and throws when a required field is blank. The length
 * limit is 400 unless a positive maxLength is given.
 */
package unnamed;

public final class QueryParam
  implements ItemSource
{
  private String paramName;
  
  private boolean required;
  
  public InputScreen field;
  
  private int maxLength;
  
  public QueryParam(String label, String paramName, String text, String inputType, boolean required, int maxLength)
  {
    this.maxLength = 400;
    
    this.paramName = paramName;
    
    this.required = required;
    
    if (maxLength > 0) this.maxLength = maxLength;
    
    this.field = new InputScreen(label, text, this.maxLength, inputType);
  }
  
  public final String encode() throws Exception
  {
    // Input made only of whitespace counts as empty, and surrounding spaces are trimmed before
    // encoding.
    if (this.required && this.field.value.trim().length() == 0)
      
      throw new Exception("No required data");

    return this.paramName + 
           "=" + 
           UrlEncoder.encode(this.field.value.trim());
  }
  
  public final void setListener(EventListener listener)
  {
    this.field.owner = listener;
  }
}
