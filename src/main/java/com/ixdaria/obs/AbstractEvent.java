/*
 * Keeps an ordered list of java.util.EventListener objects for subclasses to dispatch events to.
 * Adding, removing and clearing each lock on the list object itself. When the debug property is
 * true, each of them first prints a line with the log prefix, thread name, listener and current
 * listener count.
 */
package com.ixdaria.obs;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.LinkedList;

/**
 * <p>
 * Raises an event and dispatches to all registered listeners.
 * </p>
 * <p>
 * Synchronized on event listeners container when adding and removing
 * listeners.
 * </p>
 * 
 */
public abstract class AbstractEvent
    implements
    EventSource
{

    /**
     * Read once at class load; debug is on only when this property equals "true" in any letter
     * case, and off when it is unset.
     */
    public final static String debugProperty =
        System.getProperty( "com.ixdaria.afc.event.AbstractEvent.debug" );
    public final static boolean debug = "true".equalsIgnoreCase( debugProperty );

    /**
     * Kept in add order and allows duplicates; code that iterates it to dispatch should
     * synchronize on this same object, as add and remove do.
     */
    protected LinkedList listeners = new LinkedList();

    // ===================================================== public methods ==
    public Collection getListeners()
    {
        // Returns the live list rather than a copy, so changes made through it bypass the locking
        // in the methods below.
        return listeners;
    }

    /**
     * <p>
     * Adds a listener to this event source.
     * </p>
     * 
     * @param listener
     *        the listener.
     */
    public void addListener( java.util.EventListener listener )
    {
        if ( debug )
        {
            String sMessage =
                "{0}"
                    + " [AbstractEvent.addListener]"
                    + " TotalListeners=''{3}''"
                    + " Thread=''{1}'' "
                    + "EventListener=''{2}(@{4})''";

            // Array positions match the {n} indexes in the pattern, which prints them out of array
            // order; doubled quotes print as single quotes.
            String sArguments[] =
                new String[] { LogPrefix.getPrefix(),
                    Thread.currentThread().getName(), listener.toString(),
                    Integer.toString( listeners.size() ),
                    Integer.toString( listener.hashCode() ), };

            System.out.println( MessageFormat.format( sMessage, sArguments ) );
        }

        synchronized ( listeners )
        {
            // There is no duplicate check, so adding the same listener twice keeps two entries.
            listeners.add( listener );
        }
    }

    /**
     * <p>
     * Removes a listener from this event source.
     * </p>
     * 
     * @param listener
     *        the listener.
     */
    public void removeListener( java.util.EventListener listener )
    {
        if ( debug )
        {
            String sMessage =
                "{0}"
                    + " [AbstractEvent.removeListener]"
                    + " TotalListeners=''{3}''"
                    + " Thread=''{1}'' "
                    + "EventListener=''{2}(@{4})''";

            Object arrArguments[] =
                new String[] { LogPrefix.getPrefix(),
                    Thread.currentThread().getName(), listener.toString(),
                    Integer.toString( listeners.size() ),
                    Integer.toString( listener.hashCode() ), };

            System.out.println( MessageFormat.format( sMessage, arrArguments ) );
        }

        synchronized ( listeners )
        {
            // Removes only the first entry equal to the listener, so one removal undoes one add;
            // an absent listener changes nothing.
            listeners.remove( listener );
        }
    }

    public void removeAllListeners()
    {
        if ( debug )
        {
            String sMessage =
                "{0}" + " [AbstractEvent.removeAllListeners]"
                    + " TotalListeners=''{2}''" + " Thread=''{1}''";

            Object arrArguments[] =
                new String[] { LogPrefix.getPrefix(),
                    Thread.currentThread().getName(),
                    Integer.toString( listeners.size() ) };

            System.out.println( MessageFormat.format( sMessage, arrArguments ) );
        }

        synchronized ( listeners )
        {
            listeners.clear();
        }
    }

}
