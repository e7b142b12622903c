/*
 * Checks that keys which cannot be validated are refused with License.Expt. It also checks that
 * the empty keys of a fresh install give a licence with zero quotas and time, one that fails every
 * check and reports the redirector as stopped.
 */
package com.ixdaria.rdr.core.lic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;

public class LicenseTest
{
	@Test
	public void aLicenceKeyThatCannotBeValidatedIsRejected()
	{
		try
		{
			// The three-key form is refused with the invalid-licence message.
			License.getInstance("Licensee", "", "0123456789abcdef0123456789abcdef");
			fail("a key that cannot be validated was accepted");
		}
		catch (License.Expt e)
		{
			assertEquals(LicConstant.INVALID_LICENSE_MSG, e.getMessage());
		}
	}

	@Test(expected = License.Expt.class)
	public void aProductKeyThatCannotBeValidatedIsRejected() throws Exception
	{
		// The product-key form is refused as well; here only the exception type is checked.
		License.getInstance("Licensee", "0123-4567-89ab-cdef");
	}

	@Test
	public void theEmptyKeysOfAFreshInstallHoldNoLicence() throws Exception
	{
		License license = License.getInstance("", "", "");
		assertEquals(0, license.getUserQuota());
		assertEquals(0, license.getInstanceQuota());
		assertEquals(0, license.getALSCurrentTime());
		assertFalse(license.isInfoCorrect());
		assertFalse(license.verifyMACAddress());
		assertFalse(license.verifyLocalIP());
		try
		{
			// With no licence, checking the licence time throws the stopped message, which is the
			// state a fresh start runs in.
			license.checkLicTime();
			fail("a licence held");
		}
		catch (License.Expt e)
		{
			assertEquals(LicConstant.RDR_STOPPED_MSG, e.getMessage());
		}
	}
}
