/*
 * Modal dialog that lists the entries of an available-versions file in a single-selection table
 * and lets the user confirm one row with OK or dismiss with Cancel. Pressing OK with no row
 * selected shows a message and keeps the dialog open. When the chosen row's type is "alternate",
 * its five version cells are copied into a map keyed scp, sim, nls, knet and ria. The caller
 * should read getVersionSelection, or the public ok flag, after the dialog is hidden.
 */
package com.zenvinor.propertiestool;

import com.zenvinor.propertiestool.util.PTProperties;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class AvailableVersionsDialog extends JDialog implements ActionListener {
	public static final int WIDTH = 400;
	public static final int HEIGHT = 300;

	/**
	 * True only after OK was pressed with a row selected; any other outcome leaves it false.
	 */
	public boolean ok = false;

	private JButton okButton, cancelButton;

	private JTable table;

	private HashMap<String, String> alternatePaths;

	public AvailableVersionsDialog(JFrame parentFrame, String avFilePath) {
		super(parentFrame, PTProperties.getProps().getProperty(
				"ViewDialogTitle"), true);
		setSize(WIDTH, HEIGHT);

		AvailableVersionsTableModel model = new AvailableVersionsTableModel(
				avFilePath);
		table = new JTable(model);

		table.setCellSelectionEnabled(false);
		table.setRowSelectionAllowed(true);
		table.setColumnSelectionAllowed(false);
		table.setDragEnabled(false);
		table.getTableHeader().setReorderingAllowed(false);
		table.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		table.clearSelection();

		JPanel buttonPanel = new JPanel();
		okButton = new JButton(PTProperties.getProps().getProperty(
				"ViewDialogOKButtonText"));
		okButton.addActionListener(this);
		cancelButton = new JButton(PTProperties.getProps().getProperty(
				"ViewDialogCancelButtonText"));
		cancelButton.addActionListener(this);

		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}

	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == okButton) {
			// Reset first so that an OK press without a selection leaves no earlier choice behind.
			alternatePaths = null;
			ok = false;

			int row = table.getSelectedRow();
			if (row == -1) {
				JOptionPane.showMessageDialog(this,
						"You must select an MPV type");
				return;
			} else if (((String) table.getValueAt(row, 0))
					.equalsIgnoreCase("alternate")) {
				// Column indexes follow the table model's order: 1 SCP, 2 Sim, 3 NLS, 4 KNet, 5
				// RIA. A cell the model never filled is stored as null.
				alternatePaths = new HashMap<String, String>();
				alternatePaths.put("scp", (String) table.getValueAt(row, 1));
				alternatePaths.put("sim", (String) table.getValueAt(row, 2));
				alternatePaths.put("nls", (String) table.getValueAt(row, 3));
				alternatePaths.put("knet", (String) table.getValueAt(row, 4));
				alternatePaths.put("ria", (String) table.getValueAt(row, 5));
			}

			ok = true;
			setVisible(false);
		} else if (ae.getSource() == cancelButton) {
			ok = false;
			alternatePaths = null;

			setVisible(false);
		}
	}

	public HashMap<String, String> getVersionSelection() {
		// Returns null on Cancel and also after OK on a row that is not "alternate", so the ok
		// flag is needed to tell those cases apart.
		if (ok)
			return alternatePaths;
		else
			return null;
	}
}
