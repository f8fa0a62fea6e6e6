package unnamed;

/**
 * Receives rate group items and numeric codes, gives a label and can be reset.
 */
public interface Callback
{
	void handleItem(RateGroup group) ;

	String getLabel() ;

	void handleCode(int group) ;

	void reset() ;
}
