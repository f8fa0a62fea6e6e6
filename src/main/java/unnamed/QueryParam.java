package unnamed;

/**
 * One query parameter backed by an input screen, limited to 400 characters unless a positive
 * maxLength is given.
 */
public final class QueryParam
  implements ItemSource
{
  private String paramName;
  
  private boolean required;
  
  public InputScreen value;
  
  private int maxLength;
  
  public QueryParam(String label, String paramName, String text, String style, boolean required, int maxLength)
  {
    this.maxLength = 400;
    
    this.paramName = paramName;
    
    this.required = required;
    
    if (maxLength > 0) this.maxLength = maxLength;
    
    this.value = new InputScreen(label, text, this.maxLength, style);
  }
  
  /**
   * Encodes "name=value" from the trimmed, URL-encoded text; throws if required and only blank.
   */
  public final String encode() throws Exception
  {
    if (this.required && this.value.text4.trim().length() == 0)
      
      throw new Exception("No required data");

    return this.paramName + 
           "=" + 
           UrlEncoder.encode(this.value.text4.trim());
  }
  
  public final void setListener(EventListener listener)
  {
    this.value.owner = listener;
  }
}
