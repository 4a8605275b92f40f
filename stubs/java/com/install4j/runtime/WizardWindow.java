/*
 * Stand-in for the install4j runtime (a commercial installer builder that no registry serves), not
 * the vendor's code.
 */
package com.install4j.runtime;

import com.install4j.api.Util;
import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.context.ProgressInterface;
import com.install4j.api.context.UserCanceledException;
import com.install4j.api.context.WizardContext;
import com.install4j.api.screens.AbstractInstallerScreen;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The wizard window of a run with a display: a header with the screen's title and subtitle, the
 * screen, and Back/Next/Cancel. Going forward asks each screen once whether it is hidden; an action
 * group runs on a worker thread behind a progress view, after which Back cannot return past it.
 * Every call into a screen happens on the Swing thread.
 */
class WizardWindow extends JFrame implements WizardContext, ProgressInterface
{
	private final Object[] steps;
	private final HostContext context;
	private final PrintStream err;
	private final Map components = new HashMap();
	private final Stack history = new Stack();
	private int current = -1;
	private boolean success = true;

	private final JLabel title = new JLabel(" ");
	private final JLabel subTitle = new JLabel(" ");
	private final JPanel center = new JPanel(new BorderLayout());
	private final JButton back = new JButton("< Back");
	private final JButton next = new JButton("Next >");
	private final JButton cancel = new JButton("Cancel");
	private final JPanel progressView = new JPanel(new GridLayout(3, 1, 0, 8));
	private final JProgressBar bar = new JProgressBar(0, 100);
	private final JLabel status = new JLabel(" ");
	private final JLabel detail = new JLabel(" ");

	/** Opens the window on the Swing thread and shows the first screen that is not hidden. */
	static void open(final Object[] steps, final HostContext context, final PrintStream err)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				WizardWindow window = new WizardWindow(steps, context, err);
				context.setWizardContext(window);
				context.setProgressInterface(window);
				Util.setParentWindow(window);
				window.setVisible(true);
				window.forward();
			}
		});
	}

	private WizardWindow(Object[] steps, HostContext context, PrintStream err)
	{
		this.steps = steps;
		this.context = context;
		this.err = err;

		JPanel header = new JPanel(new GridLayout(2, 1));
		header.setBackground(Color.WHITE);
		header.setBorder(BorderFactory.createEmptyBorder(8, 12, 8, 12));
		title.setFont(title.getFont().deriveFont(Font.BOLD));
		header.add(title);
		header.add(subTitle);
		JPanel top = new JPanel(new BorderLayout());
		top.add(header, BorderLayout.CENTER);
		top.add(new JSeparator(), BorderLayout.SOUTH);

		center.setBorder(BorderFactory.createEmptyBorder(8, 12, 8, 12));
		progressView.add(status);
		progressView.add(bar);
		progressView.add(detail);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(back);
		buttons.add(next);
		buttons.add(cancel);
		JPanel bottom = new JPanel(new BorderLayout());
		bottom.add(new JSeparator(), BorderLayout.NORTH);
		bottom.add(buttons, BorderLayout.CENTER);

		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(bottom, BorderLayout.SOUTH);

		back.addActionListener(e -> back());
		next.addActionListener(e -> next());
		cancel.addActionListener(e -> cancel());
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				cancel();
			}
		});
		setSize(720, 540);
		setLocationRelativeTo(null);
	}

	/**
	 * Goes on after the current step: shows the next screen that is not hidden, or runs the next
	 * action group; past the last step the installer ends.
	 */
	private void forward()
	{
		for (int i = current + 1; i < steps.length; i++)
		{
			if (steps[i] instanceof AbstractInstallerScreen)
			{
				if (!((AbstractInstallerScreen) steps[i]).isHidden())
				{
					show(i);
					return;
				}
			}
			else
			{
				current = i;
				runActions((AbstractInstallAction[]) steps[i]);
				return;
			}
		}
		dispose();
		System.exit(success ? 0 : 1);
	}

	/** Shows screen i: its component is created the first time, then willActivate, then activated. */
	private void show(int i)
	{
		current = i;
		AbstractInstallerScreen screen = (AbstractInstallerScreen) steps[i];
		JComponent component = (JComponent) components.get(screen);
		if (component == null)
		{
			component = screen.createComponent();
			components.put(screen, component);
		}
		screen.willActivate();

		title.setText(screen.getTitle());
		subTitle.setText(screen.getSubTitle());
		setTitle(screen.getTitle());
		JPanel holder = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		if (screen.isFillHorizontal())
		{
			constraints.fill = screen.isFillVertical() ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
		}
		else if (screen.isFillVertical())
		{
			constraints.fill = GridBagConstraints.VERTICAL;
		}
		holder.add(component, constraints);
		setCenter(holder);
		back.setEnabled(!history.isEmpty());
		next.setEnabled(true);
		next.setText(i == steps.length - 1 ? "Finish" : "Next >");

		screen.activated();
	}

	private void next()
	{
		AbstractInstallerScreen screen = (AbstractInstallerScreen) steps[current];
		if (screen.next())
		{
			screen.deactivated();
			history.push(Integer.valueOf(current));
			forward();
		}
	}

	private void back()
	{
		AbstractInstallerScreen screen = (AbstractInstallerScreen) steps[current];
		if (screen.previous())
		{
			screen.deactivated();
			show(((Integer) history.pop()).intValue());
		}
	}

	private void cancel()
	{
		context.fireCanceled();
		dispose();
		System.exit(1);
	}

	/** Shows the progress view and runs the actions on a worker thread, then goes on. */
	private void runActions(final AbstractInstallAction[] actions)
	{
		history.clear();
		back.setEnabled(false);
		next.setEnabled(false);
		title.setText("Installing");
		subTitle.setText(" ");
		bar.setValue(0);
		status.setText(" ");
		detail.setText(" ");
		JPanel holder = new JPanel(new BorderLayout());
		holder.add(progressView, BorderLayout.NORTH);
		setCenter(holder);

		new Thread("actions")
		{
			public void run()
			{
				try
				{
					if (!Launcher.runActions(actions, context, err))
					{
						success = false;
					}
				}
				catch (UserCanceledException e)
				{
					System.exit(1);
				}
				SwingUtilities.invokeLater(() -> forward());
			}
		}.start();
	}

	private void setCenter(JComponent component)
	{
		center.removeAll();
		center.add(component, BorderLayout.CENTER);
		center.revalidate();
		center.repaint();
	}

	public void setNextButtonEnabled(boolean enabled)
	{
		onEventThread(() -> next.setEnabled(enabled));
	}

	public void setBackButtonEnabled(boolean enabled)
	{
		onEventThread(() -> back.setEnabled(enabled));
	}

	public void setPercentCompleted(int percent)
	{
		SwingUtilities.invokeLater(() -> bar.setValue(percent));
	}

	public void setStatusMessage(String message)
	{
		SwingUtilities.invokeLater(() -> status.setText(message));
	}

	public void setDetailMessage(String message)
	{
		SwingUtilities.invokeLater(() -> detail.setText(message));
	}

	private static void onEventThread(Runnable r)
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			r.run();
		}
		else
		{
			SwingUtilities.invokeLater(r);
		}
	}
}
