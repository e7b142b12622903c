package com.ixdaria.rdr.core.dbs;

/**
 * Failures met while talking to the backup servers. Each case is its own nested class, and none
 * extends another, so callers can catch them one after the other.
 */
public class DbsException extends Exception
{
	public DbsException(String msg)
	{
		super(msg);
	}

	public DbsException(String msg, Throwable cause)
	{
		super(msg, cause);
	}

	/**
	 * A backup server could not be reached or refused the request.
	 */
	public static class ConnectObsExpt extends DbsException
	{
		private String protocol;
		private String host;
		private String port;

		/**
		 * Leaves protocol, host and port null; only the message is set.
		 */
		public ConnectObsExpt(String msg)
		{
			super(msg);
		}

		public ConnectObsExpt(String msg, String protocol, String host, String port)
		{
			super(msg + " (" + protocol + "://" + host + ":" + port + ")");
			this.protocol = protocol;
			this.host = host;
			this.port = port;
		}

		public String getProtocol()
		{
			return this.protocol;
		}

		public String getHost()
		{
			return this.host;
		}

		public String getPort()
		{
			return this.port;
		}
	}

	/**
	 * A backup user already exists on another backup server.
	 */
	public static class DuplicatedBackupUserExpt extends DbsException
	{
		private String userName;
		private String host;
		private long port;

		public DuplicatedBackupUserExpt(String userName, String host, long port)
		{
			super("Backup user '" + userName + "' already exists on " + host + ":" + port);
			this.userName = userName;
			this.host = host;
			this.port = port;
		}

		public String getUserName()
		{
			return this.userName;
		}

		public String getHost()
		{
			return this.host;
		}

		public long getPort()
		{
			return this.port;
		}
	}

	/**
	 * The backup server is already in the list of backup servers.
	 */
	public static class DuplicatedBackupServerExpt extends DbsException
	{
		private String host;
		private long port;

		public DuplicatedBackupServerExpt(String host, long port)
		{
			super("Backup server " + host + ":" + port + " is already in the list");
			this.host = host;
			this.port = port;
		}

		public String getHost()
		{
			return this.host;
		}

		public long getPort()
		{
			return this.port;
		}
	}

	/**
	 * Common part of the failures that name a backup server by protocol, host and port.
	 */
	private static abstract class HostExpt extends DbsException
	{
		private String protocol;
		private String host;
		private long port;

		/**
		 * Private and abstract, so only the nested subclasses below extend it, and all of them
		 * share this message format.
		 */
		protected HostExpt(String msg, String protocol, String host, long port)
		{
			super(msg + " (" + protocol + "://" + host + ":" + port + ")");
			this.protocol = protocol;
			this.host = host;
			this.port = port;
		}

		public String getProtocol()
		{
			return this.protocol;
		}

		public String getHost()
		{
			return this.host;
		}

		public long getPort()
		{
			return this.port;
		}
	}

	/**
	 * The backup server has no administrator host name set.
	 */
	public static class EmptyAdminHostExpt extends HostExpt
	{
		public EmptyAdminHostExpt(String protocol, String host, long port)
		{
			super("Empty administrator host", protocol, host, port);
		}
	}

	/**
	 * The backup server uses LDAP, which is not supported.
	 */
	public static class DesupportLdapExpt extends HostExpt
	{
		public DesupportLdapExpt(String protocol, String host, long port)
		{
			super("LDAP is not supported", protocol, host, port);
		}
	}

	/**
	 * The backup server (version 5.5) uses LDAP, which is not supported.
	 */
	public static class Desupport55LdapExpt extends HostExpt
	{
		public Desupport55LdapExpt(String protocol, String host, long port)
		{
			super("LDAP of a 5.5 backup server is not supported", protocol, host, port);
		}
	}

	/**
	 * The backup server replied "HTTP/1.1 500 Internal Server Error". host is "host:port".
	 */
	public static class InternalSeverErrorException extends DbsException
	{
		private String host;

		/**
		 * host is a single "host:port" string, not split as in the other cases. The cause is kept.
		 */
		public InternalSeverErrorException(String msg, Throwable cause, String host)
		{
			super(msg, cause);
			this.host = host;
		}

		public String getHost()
		{
			return this.host;
		}
	}

	/**
	 * The user list sent by a backup server could not be read.
	 */
	public static class ExtractUsersExpt extends DbsException
	{
		private String originalMsg;

		/**
		 * host and port go only into the message, and getOriginalMsg returns msg without them. For
		 * example, "bad" with h and 80 gives "bad (h:80)".
		 */
		public ExtractUsersExpt(String msg, String host, String port)
		{
			// With the empty host and port that Users passes, the message ends in " (:)".
			super(msg + " (" + host + ":" + port + ")");
			this.originalMsg = msg;
		}

		public String getOriginalMsg()
		{
			return this.originalMsg;
		}
	}

	/**
	 * No backup server holds the user.
	 */
	public static class NoSuchUserException extends DbsException
	{
		/**
		 * Unlike the cxp NoSuchUserException, this one carries a message and is a DbsException.
		 */
		public NoSuchUserException(String msg)
		{
			super(msg);
		}
	}
}
