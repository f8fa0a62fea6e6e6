package unnamed;

/**
 * Member of a RateGroup: is told its group and its index in it, gives its value and can be reset.
 */
public interface Callback
{
	void setGroup(RateGroup group) ;

	String getValue() ;

	void setGroupIndex(int index) ;

	void reset() ;
}
