/*
 * Holds the schedule of one job as an ID, a status string and an hour and minute stored as longs.
 * prepareWrite writes the four values under rsv- names and onLoad reads them back, using
 * getLongValue for hour and minute. Equality, hashing and ordering use the ID only, and validate
 * checks just the namespace prefix, the ID and the status.
 */
package com.ixdaria.rdr.core.key.rdr;

import com.ixdaria.afc.cxp.Key;
import com.ixdaria.afc.cxp.SettingException;

public class CheckDuplicatedUsersJob extends Key implements Comparable
{
	// Attributes
	private String jobId = "";
	/**
	 * Field initializers run after the superclass constructor, so an object made by the default or
	 * namespace constructor starts with an empty ID and status "disable"; the four-argument
	 * constructor overwrites both.
	 */
	private String status = "disable";
	private long minute;
	private long hour;

	// Object Constructors
	public CheckDuplicatedUsersJob()
	{
		this("com.ixdaria.rdr.core.key.rdr.CheckDuplicatedUsersJob");
	}
	
	protected CheckDuplicatedUsersJob(String namespace)
	{
		super(namespace);
	}
	
	public CheckDuplicatedUsersJob(CheckDuplicatedUsersJob job)
	{
		// Passes hour before minute to match the constructor's parameter order, though the fields
		// are declared minute first.
		this(job.jobId, job.status, job.hour, job.minute);
	}
	
	public CheckDuplicatedUsersJob(String jobId, String status, long hour,long minute)
	{
		super("com.ixdaria.rdr.core.key.rdr.CheckDuplicatedUsersJob");

		this.jobId = jobId;
		this.status = status;
		this.hour = hour;
		this.minute = minute;
	}
	
	public void setID(String jobId)
	{
		this.jobId = jobId;
	}
	
	public String getID()
	{
		return this.jobId;
	}
	
	public void setStatus(String status)
	{
		this.status = status;
	}
	
	public String getStatus()
	{
		return this.status;
	}
	
	public void setMinute(long minute)
	{
		this.minute = minute;
	}
	
	public long getMinute()
	{
		return this.minute;
	}
	
	public void setHour(long hour)
	{
		this.hour = hour;
	}
	
	public long getHour()
	{
		return this.hour;
	}
	
	// Framework Methods
	@Override
	protected void prepareWrite()
	{
		this.clearValues();
		
		this.updateValue("rsv-id", this.jobId);
		this.updateValue("rsv-status", this.status);
		// Hour and minute go in as long values, the type onLoad expects when it calls
		// getLongValue.
		this.updateValue("rsv-hour", this.hour);
		this.updateValue("rsv-minute", this.minute);
	}

	@Override
	protected void onLoad() throws SettingException.InvalidValueTypeExpt
	{
		this.jobId = this.getStringValue("rsv-id");
		this.status = this.getStringValue("rsv-status");
		this.hour = this.getLongValue("rsv-hour");
		this.minute = this.getLongValue("rsv-minute");
	}
	
	// Object Methods
	@Override
	public boolean equals(Object obj)
	{
		// Status, hour and minute take no part in equality; two jobs with the same ID are equal.
		return this.compareTo(obj) == 0;
	}
	
	@Override
	public int hashCode()
	{
		// A null ID hashes to -1; an empty ID, the field default, hashes to the empty string's
		// hash code.
		return (this.jobId == null) ? -1 : this.jobId.hashCode();
	}
	
	@Override
	public int compareTo(Object obj)
	{
		// Any object that is not this type, null included, compares as -1 and so is never equal.
		if(!(obj instanceof CheckDuplicatedUsersJob))
			return -1;
		
		CheckDuplicatedUsersJob job = (CheckDuplicatedUsersJob)obj;
		
		// A null jobId sorts before any other ID, whichever side holds it.
		if(this.jobId == null)
			return (job.jobId == null) ? 0 : -1;
		
		if(job.jobId == null)
			return 1;

		return this.jobId.compareTo(job.jobId);
	}
	
	// Setting Override
	@Override
	public void validate() throws SettingException
	{
		// startsWith lets any namespace extending the class name pass.
		if(!this.getName().startsWith("com.ixdaria.rdr.core.key.rdr.CheckDuplicatedUsersJob"))
			throw new SettingException("Namespace must start with com.ixdaria.rdr.core.key.rdr.CheckDuplicatedUsersJob");
		
		// Only ID and status are checked; hour and minute accept any long value, negatives
		// included.
		if(this.jobId == null)
			throw new SettingException("sID cannot be null");
		
		if(this.status == null)
			throw new SettingException("sStatus cannot be null");
	}
}
