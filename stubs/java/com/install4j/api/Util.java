/*
 * Stand-in for the install4j API (a commercial installer builder that no registry serves).
 * Only the members this project calls or overrides; not the vendor's code.
 */
package com.install4j.api;

import com.install4j.api.context.UserCanceledException;

import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JOptionPane;

/**
 * Dialogs of the installer. In an unattended run (or without a display) nothing is shown: the
 * message goes to standard error and the default answer is taken.
 */
public class Util
{
	private static boolean unattended;
	private static Window parentWindow;

	/** Set by the host: whether questions are answered with their defaults. */
	public static void setUnattended(boolean value)
	{
		unattended = value;
	}

	/** Set by the host: the wizard window dialogs belong to. */
	public static void setParentWindow(Window window)
	{
		parentWindow = window;
	}

	/**
	 * Asks a question and returns the index of the chosen option. An option starting with "*"
	 * is the default; "&" marks a mnemonic. Both are dropped from the text shown.
	 */
	public static int showOptionDialog(String message, String[] options, int messageType) throws UserCanceledException
	{
		int defaultIndex = 0;
		String[] labels = new String[options.length];
		for (int i = 0; i < options.length; i++)
		{
			String label = options[i];
			if (label.startsWith("*"))
			{
				defaultIndex = i;
				label = label.substring(1);
			}
			labels[i] = label.replace("&", "");
		}
		if (isQuiet())
		{
			System.err.println(message + " -> " + labels[defaultIndex]);
			return defaultIndex;
		}
		int[] answer = new int[1];
		String initial = labels[defaultIndex];
		runOnEventThread(() -> answer[0] = JOptionPane.showOptionDialog(parentWindow, message, "Question",
			JOptionPane.DEFAULT_OPTION, messageType, null, labels, initial));
		if (answer[0] < 0)
		{
			throw new UserCanceledException();
		}
		return answer[0];
	}

	public static Window getParentWindow()
	{
		return isQuiet() ? null : parentWindow;
	}

	public static void showWarningMessage(String message)
	{
		if (isQuiet())
		{
			System.err.println("Warning: " + message);
			return;
		}
		runOnEventThread(() -> JOptionPane.showMessageDialog(parentWindow, message, "Warning", JOptionPane.WARNING_MESSAGE));
	}

	private static boolean isQuiet()
	{
		return unattended || GraphicsEnvironment.isHeadless();
	}

	private static void runOnEventThread(Runnable r)
	{
		if (javax.swing.SwingUtilities.isEventDispatchThread())
		{
			r.run();
			return;
		}
		try
		{
			javax.swing.SwingUtilities.invokeAndWait(r);
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}
}
