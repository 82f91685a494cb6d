/*
 * Uploads a backup file to the server as a multipart form while showing a progress dialog, then
 * acts on the server's JSON reply. The constructor builds the widgets and then starts an
 * UploadTask. UploadTask is a SwingWorker whose background thread streams the credentials, the
 * workstation identifier and the file body, and reports percent progress. A listener on the worker
 * moves the progress bar and, once the task is DONE and not cancelled, reads the result. A null
 * result just closes the dialog; a reply whose "id" is 0 records the save and writes a journal
 * entry inside a database transaction. The Cancel button interrupts the worker and closes the
 * dialog.
 */
package norsatro.frames.SalvareRestaurare;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

import norsatro.Common;
import norsatro.Messages;
import norsatro.db.DBAccess;
import norsatro.db.beans.OperatiuneJurnal;
import norsatro.frames.JDialogError;
import org.json.JSONException;
import org.json.JSONObject;
import norsatro.util.SBSwingUtils;

public class JDialogSalvareServerProgress extends JDialog
{
	/**
	 * The backup to upload. It is set once in the constructor before the worker starts, and is
	 * read from the worker thread.
	 */
	private File backupFile;

	private JButton cancelButton;
	private JLabel infoLabel;
	private JProgressBar progressBar;

	private JPanel mainPanel;
	private JPanel buttonPanel;

	/** Creates new form JDialogSalvareServerProgress
	 * @param parent
	 * @param modal
	 * @param file
	 */
	public JDialogSalvareServerProgress(Frame parent, boolean modal, File file)
	{
		super(parent, modal);

		backupFile = file;

		// This must run before startUpload. startUpload adds a listener to cancelButton, and the
		// worker writes to infoLabel and progressBar, so those fields would still be null if the
		// order were reversed.
		initComponents();
		this.setLocationRelativeTo(parent);
		startUpload();
		SBSwingUtils.setupDialog(this);
	}

	public void startUpload()
	{
		// A new worker is made on each call. Both listeners capture it, so Cancel acts on this
		// exact task.
		final UploadTask uploadTask = new UploadTask();
		uploadTask.addPropertyChangeListener(new PropertyChangeListener()
		{
			@Override
			public void propertyChange(PropertyChangeEvent evt)
			{
			    // SwingWorker fires property changes on the event dispatch thread, so the bar can
			    // be set here directly. The value is the 0..100 passed to setProgress.
			    if ("progress".equals(evt.getPropertyName()))
			    {
			    	progressBar.setValue((Integer)evt.getNewValue());
			    }
			    else if ("state".equals(evt.getPropertyName()))
			    {
			    	// Only the change to DONE is handled. A cancelled task is skipped because
			    	// get() on it would throw CancellationException.
			    	if (SwingWorker.StateValue.DONE == evt.getNewValue())
			        {
			            if (!uploadTask.isCancelled())
			            {
			            	try
							{
			            		// The journal entry is stamped with the server date and the
			            		// logged-in user name. It is built here but inserted only when the
			            		// reply's id is 0.
			            		OperatiuneJurnal operatiuneJurnal = new OperatiuneJurnal(
			            			"Salvare date pe server",
			            			"",
			            			"",
			            			Common.getServerDate(),
			            			Common.getLoggedUser().getUserName(),
			            			null
			            		);
				            	// The state is already DONE, so get() returns at once. Exceptions
				            	// escaping doInBackground, such as a JSONException from parsing
				            	// the reply, arrive as ExecutionException below.
				            	JSONObject message = (JSONObject)uploadTask.get();
				            	// Null means uploadFile already reported the problem (empty file
				            	// or I/O failure) or saw cancellation, so the dialog only closes.
				            	if (message == null)
				            	{
				            		dispose();
				            	}
				            	else
				            	{
						            try
									{
										// getInt throws JSONException when "id" is missing or not
										// numeric. That reaches the outer catch and shows the
										// generic save error.
										if (message.getInt("id") == 0)
										{
											try
											{
												dispose();
												Common.recordSave();

												// The lock address is set and the journal row
												// inserted between begin and commit, so both land in
												// one transaction.
												DBAccess.beginTransaction();
												operatiuneJurnal.setAdresa(DBAccess.getCurrentLock(DBAccess.getFirmakey()));
												OperatiuneJurnal.insertJurnal(operatiuneJurnal);
												DBAccess.commitTransaction();

												// The server's error_msg text is shown after the
												// commit. If that key is missing, the JSONException
												// is caught just below, after the journal row is
												// already stored.
												Messages.showWarning(JDialogSalvareServerProgress.this, message.getString("error_msg"), "Atentie!");
											}
											catch (JSONException ex)
											{
												ex.printStackTrace();
												showSaveError();
											}
										}
										else
										{
											Messages.showWarning(JDialogSalvareServerProgress.this, message.getString("error_msg"), "Atentie!");
										}
									}
									catch (JSONException ex)
									{
										ex.printStackTrace();
										showSaveError();
									}
				            	}
							}
							catch (ExecutionException ex)
							{
					        	// showSaveError also disposes the dialog. The error dialog then
					        	// shows the exception itself.
					        	showSaveError();
					        	new JDialogError(null, ex).setVisible(true);
								ex.printStackTrace();
							}
							catch (InterruptedException ex)
							{
					        	showSaveError();
					        	new JDialogError(null, ex).setVisible(true);
								ex.printStackTrace();
							}
			            }
			        }
			    }
			}
		});
		uploadTask.execute();

		// cancel(true) interrupts the worker thread. The upload loop also polls isCancelled after
		// each chunk and returns null.
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				uploadTask.cancel(true);
				dispose();
			}
		});
	}

    /**
     * This is a raw SwingWorker, so doInBackground returns Object and the listener casts the
     * result back to JSONObject.
     */
    class UploadTask extends SwingWorker
    {
    	// Uploads the backup file as multipart form data and returns the server's JSON answer
    	protected JSONObject uploadFile() throws Exception
    	{
			String lineEnd = "\r\n";
			String twoHyphens = "--";
			// Every part opens with "--" plus this boundary and CRLF. The body closes with "--"
			// plus the boundary plus "--".
			String boundary = "***232404jkg4220957934FW**";

			HttpURLConnection connection = Common.openServerConnection(Common.premiumServiceUrl() + "save/");

			try
			{
				FileInputStream fileInputStream = new FileInputStream(backupFile);

				// Caps each read and write at 1 MiB (1048576 bytes).
				int maxBufferSize = 1048576;

				DataOutputStream dos = new DataOutputStream(connection.getOutputStream());

				dos.writeBytes(twoHyphens + boundary + lineEnd);

				// Elements 0, 1 and 2 are taken as username, password and workstation identifier.
				// An array shorter than three throws ArrayIndexOutOfBoundsException.
				Object[] obj = Common.getDateContPremium();

				String username = obj[0].toString();
				String pass = obj[1].toString();
				String workstation = obj[2].toString();

				dos.writeBytes("content-disposition: form-data; name=username" + lineEnd);
				dos.writeBytes(lineEnd);
				dos.writeBytes(username);
				dos.writeBytes(lineEnd);

				dos.writeBytes(twoHyphens + boundary + lineEnd);

				dos.writeBytes("content-disposition: form-data; name=password" + lineEnd);
				dos.writeBytes(lineEnd);
				dos.writeBytes(pass);
				dos.writeBytes(lineEnd);

				dos.writeBytes(twoHyphens + boundary + lineEnd);

				dos.writeBytes("content-disposition: form-data; name=workstation_identifier" + lineEnd);
				dos.writeBytes(lineEnd);
				dos.writeBytes(workstation);
				dos.writeBytes(lineEnd);

				dos.writeBytes(twoHyphens + boundary + lineEnd);

				// The file part header carries the file's name. The raw bytes follow the blank
				// line written next.
				dos.writeBytes("content-disposition: form-data; name=\"file\"; filename=\"" + backupFile.getName() + "\"" + lineEnd);
				dos.writeBytes(lineEnd);

				// The first chunk size is min(available, 1 MiB). For example, a 300 KB file gets a
				// 300 KB buffer and a 5 MB file gets a 1 MiB buffer.
				int bytesAvailable = fileInputStream.available();

				int bufferSize = Math.min(bytesAvailable, maxBufferSize);
				byte[] buffer = new byte[bufferSize];

				long size = backupFile.length();

				// Verify if there is any data before uploading
				if (size < 1) // error
				{
					showSaveError();
					return null;
				}

				// Integer division: a 2,560,000-byte file appends "2500KB".
				infoLabel.setText(infoLabel.getText() + " " + size / 1024 + "KB");

				int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
				setProgress(0);

				int bread = 0, uploaded = 0;

				while (bytesRead > 0)
				{
					bread = bytesRead;
					dos.write(buffer, 0, bufferSize);
					bytesAvailable = fileInputStream.available();
					bufferSize = Math.min(bytesAvailable, maxBufferSize);
					bytesRead = fileInputStream.read(buffer, 0, bufferSize);

					uploaded += bread;
					// 100L keeps the product in long, so large files don't overflow int. For
					// example, 524,288 of 2,097,152 bytes gives 25.
					setProgress((int)((uploaded * 100L) / size));

					if (isCancelled())
					{
						return null;
					}
				}

				// The CRLF ends the file part, and the boundary with trailing "--" ends the
				// multipart body.
				dos.writeBytes(lineEnd);
				dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

				fileInputStream.close();
				dos.flush();
				dos.close();

				// Only the first line of the response is parsed as a JSON object, and the rest is
				// ignored. Text that isn't JSON throws JSONException, which the listener receives
				// as ExecutionException.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(connection.getInputStream()));
				String firstLine = reader.readLine();

				return new JSONObject(firstLine);
			}
			catch (IOException ex)
			{
				// Connection failures are reported here with their own message. The method then
				// returns null, so the DONE handler only closes the dialog.
				ex.printStackTrace();
				Messages.showError(JDialogSalvareServerProgress.this, 
						"Legatura cu serverul nu s-a putut realiza.\nDatele dumneavoastra NU au fost salvate.", "Atentie!"); 
			}

			return null;
    	}

    	@Override
    	protected Object doInBackground() throws Exception
    	{
    		// Runs on the worker thread; the returned value becomes the result of get().
    		return uploadFile();
    	}
    }

	/**
	 * Displays "Save Error" Message
	 */
	public void showSaveError()
	{
		// This is called both from the DONE listener on the event thread and from the worker
		// thread during upload.
		Messages.showError(this,
	    		"Salvarea datelor pe server a fost intrerupta de o eroare!", "Eroare salvare");
	    dispose();
	}

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        mainPanel = new JPanel();

        progressBar = new JProgressBar();
        buttonPanel = new JPanel();
        cancelButton = new JButton();
        infoLabel = new JLabel();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Salvare date server");
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.LINE_AXIS));

        mainPanel.setBorder(BorderFactory.createTitledBorder(""));
        // The fixed preferred size makes pack give the dialog a steady 500x150 content area.
        mainPanel.setPreferredSize(new Dimension(500, 150));
        mainPanel.setLayout(new GridBagLayout());

        progressBar.setName("pbUpdate");

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        mainPanel.add(progressBar, gridBagConstraints);

        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        cancelButton.setText("Anuleaza");
        cancelButton.setName("bIesire");
        cancelButton.setPreferredSize(new Dimension(120, 23));
        cancelButton.setIcon(new ImageIcon("./images/buttons/ico_iesire.png"));
        buttonPanel.add(cancelButton);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        mainPanel.add(buttonPanel, gridBagConstraints);

        infoLabel.setText("Va rugam asteptati cat timp sunt incarcate pe server fisierele de salvare...");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        // No gridx or gridy is set, so the label is placed by GridBagConstraints.RELATIVE after
        // the progress bar (row 1) and button panel (row 2).
        mainPanel.add(infoLabel, gridBagConstraints);

        getContentPane().add(mainPanel);

        pack();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[])
    {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
            	// selectFirma runs first because the constructor starts the upload at once.
            	Common.selectFirma(DBAccess.getFirmakey());

                // The dialog is modal, so setVisible blocks until the dialog is disposed or
                // closed. Closing it through the window exits the process.
                JDialogSalvareServerProgress dialog = new JDialogSalvareServerProgress(new JFrame(), true, new File("C://salvare.sbf"));
                dialog.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
}
