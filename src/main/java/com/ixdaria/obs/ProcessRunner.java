package com.ixdaria.obs;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Runs a command and waits for it, collecting what it prints.
 */
public class ProcessRunner {
	/**
	 * The command is split at white space. A null env keeps this process's environment, a null
	 * dir its working directory.
	 */
	public static ProcessOutput execute(String command, String[] env, File dir) throws IOException, InterruptedException {
		// Quotes are not understood, so a quoted argument with a space becomes two tokens. An
		// empty command gives an empty array, which start rejects.
		StringTokenizer tokens = new StringTokenizer(command);
		String[] commandArray = new String[tokens.countTokens()];
		for (int i = 0; i < commandArray.length; i++) {
			commandArray[i] = tokens.nextToken();
		}
		return execute(commandArray, env, dir, new ProcessOutput());
	}

	/**
	 * env entries are "name=value" and replace the whole environment.
	 */
	public static ProcessOutput execute(String[] command, String[] env, File dir, ProcessOutput output) throws IOException, InterruptedException {
		// With the error stream merged, one reader drains both, so the child cannot block on a
		// full error pipe.
		ProcessBuilder builder = new ProcessBuilder(command).directory(dir).redirectErrorStream(true);
		if (env != null) {
			Map environment = builder.environment();
			environment.clear();
			for (int i = 0; i < env.length; i++) {
				// Split at the first '=', so the value may itself contain '='. Entries without a
				// name before '=' are skipped.
				int eq = env[i].indexOf('=');
				if (eq > 0) {
					environment.put(env[i].substring(0, eq), env[i].substring(eq + 1));
				}
			}
		}
		Process process = builder.start();
		// The child sees end of input at once instead of waiting for input that never comes.
		process.getOutputStream().close();
		BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				output.addLine(line);
			}
		} finally {
			in.close();
		}
		// Waits only after the output has ended; waiting first could hang a child blocked on a
		// full pipe.
		process.waitFor();
		return output;
	}
}
