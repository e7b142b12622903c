package com.ixdaria.rdr.api;

import com.ixdaria.rdr.www.StrutsAction;

/*
 * This class is the super class for all the rdr web application api classes
 */
public class ApiStrutsAction extends StrutsAction
{

    /**
     * Adds nothing to StrutsAction. It is the common base of the api actions.
     */
    public ApiStrutsAction() 
    {
        super();
    }
}
