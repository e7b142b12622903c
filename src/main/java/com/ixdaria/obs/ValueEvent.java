package com.ixdaria.obs;

import java.util.EventObject;

/**
 * <p>
 * Event for notification of value changes.
 * </p>
 * 
 */
public class ValueEvent
    extends
    EventObject
{
    private Object value;

    // ======================================================== constructors ==
    /**
     * <p>
     * Constructs an instance of <code>ValueEvent</code> coupled to the
     * specified optional value.
     * </p>
     * 
     * @param source
     *        the source.
     * @param value
     *        an optional value.
     */
    public ValueEvent( EventSource source, Object value )
    {
        super( source );
        this.value = value;
    }

    // ======================================================== public methods ==
    /**
     * <p>
     * Describes this event instance as a coupled value, "null" if none present.
     * </p>
     * 
     * @return a textual description.
     */
    public String toString()
    {
        if ( value == null )
        {
            return "null";
        }
        else
        {
            return value.toString();
        }
    }

}
