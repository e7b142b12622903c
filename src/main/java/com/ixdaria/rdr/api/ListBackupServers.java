package com.ixdaria.rdr.api;

import com.ixdaria.obs.DebugFlags;
import com.ixdaria.obs.ObsReplyServlet;
import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.key.rdr.Host;
import com.ixdaria.rdr.www.Util;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Lists the configured backup servers as XML, optionally filtered by status and an excluded host.
 */
public class ListBackupServers extends ApiStrutsAction
{
    // Constructor(s) ---------------------------------------------------------------------------------------------------------------------------
    public ListBackupServers()
    {
        super();
    }

    // Overridden support methods ---------------------------------------------------------------------------------------------------------------
    @SneakyThrows
    public ActionForward execute( ActionMapping mapping,
                                  ActionForm form,
                                  HttpServletRequest request,
                                  HttpServletResponse response )
    {
        response.setContentType("text/plain");

        Writer w = null;

        try
        {
            // All output, including error text, goes through this UTF-8 writer, which the finally
            // block closes.
            w = new OutputStreamWriter( response.getOutputStream(), "UTF8");
            
            // Perform the action
            writeBackupServers( request, w );
        }
        catch( Exception e )
        {
            // Since the list is written only after the whole buffer is built, an error raised
            // while checking or building leaves nothing before this <err> element.
            String s = MessageFormat.format( "<err>{0}</err>", e.getMessage());
            if ( w != null )
            {
                w.write( s );
            }
            return null;
        }
        finally
        {
            if ( w != null )
            {
                w.close();
            }
        }
        return null;
    }

    // Support methods --------------------------------------------------------------------------------------------------------------------------
    private void writeBackupServers( HttpServletRequest request, Writer w ) throws Exception
    {
        // Check the system password before anything bad is happening
        Util.checkSysPwd( request );
        
        // An absent ListMode means no status filter, the same as ALL.
        String listMode = request.getParameter("ListMode");

        //Exclude this host from the list if it is not null
        String hostExclude = request.getParameter("ExcludeHost");

        // Validate the parameters
        validateParams( listMode, hostExclude );

        // Write the server list
        writeServerList( w, listMode, hostExclude );
    }
    
    @SneakyThrows
    private void writeServerList( Writer w, String listMode, String hostExclude )
    {
        String protocol = "";
        String hostname = "";
        String port = "";

        if ( hostExclude != null )
        {
            protocol = hostExclude.substring( 0, hostExclude.indexOf(":") );
            hostname = hostExclude.substring( hostExclude.indexOf("//") + 2, hostExclude.lastIndexOf(":") );
            port     = hostExclude.substring( hostExclude.lastIndexOf(":") + 1 );
            
            if ( DebugFlags.listBackupServersDebug )
            {
                Config.getLogger().logSystemInfo("[Debug:ListBackupServers] Exclude host protocol = " + protocol + ", host name = " + hostname + ", port = " + port );
            }
        }
        
        StringBuffer sb = new StringBuffer("");
        sb.append( "<BackupServers>" );
        ArrayList hosts = (ArrayList) Config.getSystemParam().getHosts();
        for ( int i = 0; i < hosts.size(); i++ )
        {
            Host host = (Host) hosts.get(i);

            // The mode matches in any case, but the host status must be exactly lowercase enable
            // or disable; ALL passes both checks.
            if ( listMode != null && "ENABLE".equalsIgnoreCase(listMode) && !"enable".equals(host.getStatus()) )
            {
                continue;
            }

            if ( listMode != null && "DISABLE".equalsIgnoreCase(listMode) && !"disable".equals(host.getStatus()) )
            {
                continue;
            }

            if ( hostExclude != null )
            {
                if ( host.getProtocol().equals(protocol) && host.getHostname().equals(hostname) && Long.toString(host.getPort()).equals(port) )
                    continue;
            }
    
            // Each attribute is built by ObsReplyServlet.toXmlAttribute, and the system password
            // is part of the output.
            sb.append( "<BackupServer" );
            sb.append( ObsReplyServlet.toXmlAttribute( "SysUser", host.getSystemLoginName()));
            sb.append( ObsReplyServlet.toXmlAttribute( "SysPwd", host.getSystemPassword()));
            sb.append( ObsReplyServlet.toXmlAttribute( "Protocol", host.getProtocol()));
            sb.append( ObsReplyServlet.toXmlAttribute( "Host", host.getHostname()));
            sb.append( ObsReplyServlet.toXmlAttribute( "Port", host.getPort()));
            sb.append( ObsReplyServlet.toXmlAttribute( "Status", host.getStatus()));
            sb.append( "/>" );
        }
        sb.append( "</BackupServers>" );

        w.write( sb.toString());
    }

    // Private methods --------------------------------------------------------------------------------------------------------------------------
    @SneakyThrows
    private void validateParams( String listMode, String hostExclude )
    {
        // An empty parameter is an error while an absent one (null) means no filter, so these
        // checks come before the null-guarded ones.
        if("".equals(listMode))
        {
        	throw new Exception("[Error] Parameter ListMode is empty!");
        }

        if("".equals(hostExclude))
        {
        	throw new Exception("[Error] Parameter ExcludeHost is empty!");
        }
    	
        // Accepted values are ALL, ENABLE and DISABLE, in any case.
        if(listMode != null && !"ALL".equalsIgnoreCase(listMode) && !"ENABLE".equalsIgnoreCase(listMode) && !"DISABLE".equalsIgnoreCase(listMode))
        {
        	throw new Exception("[Error] Invalid parameter ListMode!");
        }
        
        if(hostExclude != null)
        {
        	String rule = "(^[Hh][Tt][Tt][Pp][sS]?://[\\d\\w\\s.-]*:[0-9]+$)";
        	Pattern p = Pattern.compile(rule);
        	Matcher m = p.matcher(hostExclude);
        	boolean match = m.find();
        	if(!match)
        	{
            	throw new Exception("[Error] Invalid parameter ExcludeHost!");
        	}
        }
    }

}
