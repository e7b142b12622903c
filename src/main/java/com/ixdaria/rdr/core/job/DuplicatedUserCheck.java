/*
 * Finds login names present on more than one enabled host, logs one line per name and mails a
 * single alert. execute runs checkDuplicatedUser inside two nested locks and logs any failure,
 * while isScheduledTime fires during one configured minute of the day. checkDuplicatedUser builds
 * a list of DuplicatedUser entries and a map from each name to its hosts, and both exist only for
 * one run. DuplicateUserAlert appends the local IP and host name, then hands the configured SMTP
 * servers, report sender and admin contacts to MailSender.
 */
package com.ixdaria.rdr.core.job;

import com.ixdaria.obs.EmailRecipient;
import com.ixdaria.obs.MailSender;
import com.ixdaria.obs.MailServer;
import com.ixdaria.obs.SortedList;
import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.dbs.user.User;
import com.ixdaria.rdr.core.dbs.user.Users;
import com.ixdaria.rdr.core.key.rdr.AdminContact;
import com.ixdaria.rdr.core.key.rdr.DuplicatedUser;
import com.ixdaria.rdr.core.key.rdr.Host;
import com.ixdaria.rdr.core.key.rdr.ReportSender;
import com.ixdaria.rdr.core.key.rdr.SmtpServer;
import com.ixdaria.rdr.www.Util;

import java.io.IOException;
import java.net.Inet4Address;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Scheduled job that compares the user lists of every pair of enabled hosts and logs each login
 * name found on more than one host; the alert mail lists them all.
 */
public class DuplicatedUserCheck extends Job
{

	/**
	 * Captured once from the thread that loads the class; execute uses it for error logs, while
	 * its local threadName shadows it for info lines.
	 */
	private static final String threadName = Thread.currentThread().getName();
	private long startHour = 1;
	private long startMinute = 3;
	private boolean enabled;

	public DuplicatedUserCheck()
	{

	}

	@Override
	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	@Override
	public boolean isScheduledTime()
	{
		Calendar cal = Calendar.getInstance();
		long hour = cal.get(Calendar.HOUR_OF_DAY);
		long minute = cal.get(Calendar.MINUTE);

		// True for the whole matching minute, e.g. any call from 01:03:00 to 01:03:59 with the
		// defaults; the date is not checked.
		if(hour == startHour && minute == startMinute)
		{
			return true;
		}
		return false;
	}

	/**
	 * Hour is compared with HOUR_OF_DAY (0-23) and minute with MINUTE (0-59), so values outside
	 * those ranges never match.
	 */
	public void setStartTime(long startHour, long startMinute)
	{
		this.startHour = startHour;
		this.startMinute = startMinute;
	}

	@Override
	public void execute()
	{
		String threadName = Thread.currentThread().getName();
		Config.getLogger().logSystemInfo(threadName + "Starting duplicated user check");
		synchronized(c)
		{
			synchronized(b)
			{

				// Any exception from the check, I/O included, is logged below and not rethrown, so
				// the caller sees a normal return.
				try
				{
					Config.getLogger().logSystemInfo(threadName + "Start: Duplicated user check");
					checkDuplicatedUser();
					Config.getLogger().logSystemInfo(threadName + "End:Duplicated user check");
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Config.getLogger().logSystemError(DuplicatedUserCheck.threadName, e);
				}
			}
		}
	}

	public static void checkDuplicatedUser() throws IOException
	{
		// duplicatedUsers holds one entry per name already reported; duplicatedUsersTo maps that
		// name to the hosts it was found on, first host first.
		ArrayList duplicatedUsers = new ArrayList();
		ArrayList hosts = new ArrayList(Config.getSystemParam().getHosts());
		HashMap duplicatedUsersTo = new HashMap();
		Host h1;
		Host h2;
		// Every ordered pair (i, j) with i != j is visited, so each pair of hosts is compared
		// twice; the second visit finds the name already recorded and the host test below adds no
		// repeat.
		for(int i = 0; i < hosts.size(); i++)
		{
			h1 = (Host) hosts.get(i);
			if(!"disable".equals(h1.getStatus()))
			{
				Users u1 = Util.getUsers(h1.getProtocol(), h1.getHostname(), h1.getPort(), h1.getSystemLoginName(), h1.getSystemPassword(), true);
				if(u1 != null)
				{
					ArrayList temp = new ArrayList(Config.getSystemParam().getHosts());
					for(int j = 0; j < temp.size(); j++)
					{
						if(i == j)
						{
							continue;
						}
						h2 = (Host) temp.get(j);
						if(!"disable".equals(h2.getStatus()))
						{
							// Fetched anew for each outer host, so with n enabled hosts each list
							// is read once as h1 and up to n-1 times as h2.
							Users u2 = Util.getUsers(h2.getProtocol(), h2.getHostname(), h2.getPort(), h2.getSystemLoginName(), h2.getSystemPassword(), true);
							if(u2 != null)
							{
								// Restarts at 1000001 for each pair and only numbers the Host
								// copies built for matches in that pair.
								long key = 1000001L;
								Iterator iterator1 = u1.getUsers().iterator();
								while(iterator1.hasNext())
								{
									boolean duplicated = false;
									User user = (User) iterator1.next();
									String loginName = user.getLoginName();
									String backupLoginName = Util.getLoginByBackupUserKey(loginName);
									// Marks whether this name already has an entry; every entry
									// and map key uses backupLoginName, not loginName.
									for(int k = 0; k < duplicatedUsers.size(); k++)
									{
										DuplicatedUser duplicatedUser = (DuplicatedUser) duplicatedUsers.get(k);
										if(backupLoginName.equals(duplicatedUser.getLoginName()))
										{
											duplicated = true;
											break;
										}
									}

									// Also match the backup user's login name
									int ui2Index = ((SortedList) u2.getUsers()).indexOf(new User(loginName));
									// A match on either name counts; indexOf returns a negative
									// value when absent.
									int backupLoginNameIndex = ((SortedList) u2.getUsers()).indexOf(new User(backupLoginName));

									if(ui2Index >= 0 || backupLoginNameIndex >= 0)
									{
										// Copy of h2 carrying the protocol, hostname and port that
										// the report and the repeat test read.
										Host host = new Host("Host-" + Long.toString(key++), "", "", false, h2.getProtocol(), h2.getHostname(), h2.getPort(), "");
										if(duplicated)
										{
											for(int k = 0; k < duplicatedUsers.size(); k++)
											{
												DuplicatedUser duplicatedUser = (DuplicatedUser) duplicatedUsers.get(k);
												if(!backupLoginName.equals(duplicatedUser.getLoginName()))
												{
													continue;
												}
												ArrayList toList = (ArrayList) duplicatedUsersTo.get(duplicatedUser.getLoginName());
												boolean isDup = false;
												for(int l = 0; l < toList.size(); l++)
												{
													Host thost = (Host) toList.get(l);
													// Hosts count as the same when protocol, hostname
													// and port all match, so the original h1 object and
													// a copy of that host are treated alike.
													if(thost.getProtocol().equals(host.getProtocol()) && thost.getHostname().equals(host.getHostname()) && thost.getPort() == host.getPort())
													{
														isDup = true;
													}
												}
												if(!isDup)
												{
													toList.add(host);
													duplicatedUsersTo.put(duplicatedUser.getLoginName(), toList);
												}
											}
										}
										else
										{
											ArrayList toList = new ArrayList();
											toList.add(h1);
											toList.add(host);
											// Keyed by the backup login name. For example, with hosts
											// A and B sharing a user, pair (A,B) stores [A, B]; later
											// pairs only add the hosts not yet in the list.
											duplicatedUsersTo.put(backupLoginName, toList);
											// Ids run DuplicatedUser-1000001, -1000002 and so on
											// in discovery order.
											duplicatedUsers.add(new DuplicatedUser("DuplicatedUser-" + Long.toString(1000001L + duplicatedUsers.size()), backupLoginName));
										}
									}
								}
							}
						}
					}
				}
			}
		}

		String threadName = Thread.currentThread().getName();
		String alertMsg = "";
		// HashMap iteration has no fixed order, so the lines in the log and the mail may come in
		// any order.
		for(Iterator iterator = duplicatedUsersTo.keySet().iterator(); iterator.hasNext();)
		{
			Object loginName = iterator.next();
			ArrayList toList = (ArrayList) duplicatedUsersTo.get(loginName);
			String list = "";
			long count = 0;
			for(Iterator iterator1 = toList.iterator(); iterator1.hasNext();)
			{
				Host host = (Host) iterator1.next();
				if(count > 0)
				{
					list += ", ";
				}
				list += "'" + host.getProtocol() + "://" + host.getHostname() + ":" + host.getPort() + "'";
				count++;
			}

			String errorStr = "Duplicated Users " + "'" + loginName + "' was found in " + list;
			Config.getLogger().logSystemInfo(threadName + errorStr);
			alertMsg += errorStr + "\n";
		}

		// One alert mail lists every duplicated user.
		if(alertMsg.length() > 0)
		{
			DuplicateUserAlert("Duplicated users alert - ", alertMsg);
		}
	}

	/**
	 * Appends a blank line, the local IP and host name to the message, and puts the current date
	 * after the title in the subject.
	 */
	public static final void DuplicateUserAlert(String title, String message)
	{
		try
		{
			String sLocalIp = "IP: " + getLocalIp() + "\n";
			String sLocalHostName = "Host: " + getLocalHostName() + "\n\n";
			message += "\n";
			message += sLocalIp;
			message += sLocalHostName;

			String subject = title + new Date().toString();

			ArrayList htSmtpServer = new ArrayList(Config.getSystemParam().getSmtpServers());
			ArrayList mailServers = new ArrayList();
			for(int i = 0; i < htSmtpServer.size(); i++)
			{
				SmtpServer smtpServer = (SmtpServer) htSmtpServer.get(i);
				mailServers.add(new MailServer(smtpServer.getHostName(), smtpServer.getLoginName(), smtpServer.getPassword()));
			}
			ReportSender reportSender = Config.getSystemParam().getReportSender();

			EmailRecipient sender = new EmailRecipient(reportSender.getContactName(), reportSender.getEmail());

			ArrayList htAdminContacts = new ArrayList(Config.getSystemParam().getAdminContacts());
			ArrayList recipients = new ArrayList();
			for(int i = 0; i < htAdminContacts.size(); i++)
			{
				AdminContact contact = (AdminContact) htAdminContacts.get(i);
				recipients.add(new EmailRecipient(contact.getContactName(), contact.getEmail()));
			}

			// Exceptions from building or sending the mail are logged as mail errors and
			// swallowed, so checkDuplicatedUser returns normally even when nothing was sent.
			MailSender.sendMail(mailServers, sender, recipients, subject, message);
			String str = " E-mail sent. ";
			subject += str;
			Config.getLogger().logSystemInfo(subject);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Config.getLogger().logMailError("Error sending alert email !! ", e);
		}
	}

	/**
	 * Any failure of the local lookup, Throwable included, leaves the placeholder so the alert can
	 * still be sent.
	 */
	private static final String getLocalIp()
	{
		String result = "No IP Found.";
		try
		{
			result = Inet4Address.getLocalHost().getHostAddress();
		}
		catch(Throwable e)
		{
			// fall back to the placeholder text
		}
		return result;
	}

	private static final String getLocalHostName()
	{
		String result = "No Host Found.";
		try
		{
			result = Inet4Address.getLocalHost().getHostName();
		}
		catch(Throwable e)
		{
			// fall back to the placeholder text
		}
		return result;
	}

}
