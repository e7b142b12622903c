/*
 * Runs ifconfig -a at most once, using the first existing path from a fixed list. It pairs entries
 * of the shared ipList and maskList into "address/mask" strings and caches the result in
 * ipAddresses so that later calls skip the command.
 */
package com.ixdaria.obs;

import java.io.File;
import java.util.ArrayList;

class NetworkAddressLister {
    private static final String[] ifconfigPaths = {"/sbin/ifconfig", "/usr/sbin/ifconfig", "/usr/local/sbin/ifconfig"};

    public static ArrayList ipAddresses = null;
    public static ArrayList ipList = new ArrayList();
    public static ArrayList maskList = new ArrayList();

    private NetworkAddressLister() {
    }

    public static String[] getIpAddresses() {
        LineCollector collector = new LineCollector();
        
        // The first call leaves ipAddresses non-null even if the command failed, so every later
        // call returns this cached array without rerunning ifconfig.
        if (ipAddresses != null) {
            return (String[])ipAddresses.toArray(new String[0]);
        }
        
        ipAddresses = new ArrayList();
        
        ProcessOutput processOutput = new ProcessOutput();
        processOutput.addListener(collector);
        try {

            File workDir = new File("/");
            // fall back to the search path when none of the known locations exists
            String cmd = "ifconfig";

            for(int i = 0; i < ifconfigPaths.length; i++) {
                File maybe = new File(ifconfigPaths[i]);
                if(maybe.exists()) {
                    cmd = ifconfigPaths[i]; break;
                }
            }
            
            
            ProcessRunner.execute(new String[] {cmd, "-a"}, null, workDir, processOutput);

        } catch (Exception e) {
            System.out.println(e.toString());
        } finally {
            // Removing the collector in finally detaches it whether or not execute threw.
            processOutput.removeListener(collector);
        }

        // Cap the loop with the smaller list to protect against an index out of bounds.

        int noList = Math.min(ipList.size(), maskList.size());

        for (int i = 0; i < noList; i++) {
            if (!"127.0.0.1".equals(ipList.get(i))) {
                String ipMask = ipList.get(i) + "/" + maskList.get(i);
                ipAddresses.add(ipMask);
            }
        }

        return (String[])ipAddresses.toArray(new String[0]);
    }
}
