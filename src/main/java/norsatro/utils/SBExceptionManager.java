/*
 * Recognizes network failures and notifies the user. An exception counts when it, its direct
 * cause, or its message text matches a java.net connection type or IOException. With the cloud
 * server active, a modal no-connection dialog appears while the shared Common.showNoCloudDialog
 * flag is true; otherwise an offline popup appears if the config flag allows it. Both handlers
 * return whether the exception was treated as a connection failure.
 */
package norsatro.utils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import norsatro.Common;
import norsatro.Config;
import norsatro.db.DBAccess;
import norsatro.swingutils.JDialogNoCloudConnection;
import norsatro.swingutils.JDialogPopupInfo;

public class SBExceptionManager {
	public static boolean handleConnectionException(Exception ex){

		if(isConnectionException(ex) ){
			if(norsatro.cloud.DateSBC.isCloudActivated("server", DBAccess.getFirmakey())){
				if(Common.showNoCloudDialog){
					JDialogNoCloudConnection dialog = new JDialogNoCloudConnection(Common.getMainFrame(), true);
					dialog.setVisible(true);
					// The dialog is modal, so setVisible blocks until it closes; ticking its check
					// clears the flag, and the dialog is then skipped while the flag stays false.
					Common.showNoCloudDialog = !dialog.isCheck();
				}
			}else{
				Config config = new Config();
				// Only the exact string "true" enables the popup; a missing or other value
				// suppresses it.
				if("true".equals(config.getFlagValue("show_popup_internet_nok"))){
					JDialogPopupInfo info = new JDialogPopupInfo(Common.getMainFrame(),
							"./images/icons/offline.png", "", 
							"show_popup_internet_nok", true);
					info.setVisible(true);
				}
			}
			return true;
		}

		return false;
	}

	private static boolean isConnectionException(Exception ex){

		// exceptions without a message are matched by type only
		String message = ex.getMessage() != null ? ex.getMessage().toLowerCase() : "";
		// IOException is the supertype of the listed java.net types, so any IOException, or a
		// direct cause that is one, counts, including file errors. Causes deeper than one level
		// are checked only through the message text.
		if ((ex instanceof NoRouteToHostException) || 
				(ex instanceof ConnectException) || (ex instanceof NoRouteToHostException) || 
				(ex instanceof UnknownHostException) || (ex instanceof SocketException)
				|| (ex instanceof SocketTimeoutException) || (ex instanceof IOException) 
				|| (ex.getCause() instanceof NoRouteToHostException)
				|| (ex.getCause() instanceof ConnectException) 
				|| (ex.getCause() instanceof UnknownHostException) 
				|| (ex.getCause() instanceof SocketException)
				|| (ex.getCause() instanceof SocketTimeoutException) 
				|| (ex.getCause() instanceof IOException)
				|| ( message.contains((new String("java.net.NoRouteToHostException")).toLowerCase()))
				|| ( message.contains((new String("java.net.ConnectException")).toLowerCase()))
				|| ( message.contains((new String("java.net.UnknownHostException")).toLowerCase()))
				|| ( message.contains((new String("java.net.SocketException")).toLowerCase()))
				|| ( message.contains((new String("java.net.SocketTimeoutException")).toLowerCase()))
				|| ( message.contains((new String("java.io.IOException")).toLowerCase()))
				) {

			return true;
		}
		return false;	        	

	}
	
	/**
	 * Does the same as the cloud branch of handleConnectionException, but without checking cloud
	 * activation.
	 */
	public static boolean handleNoCloudException(Exception ex){

		if(isConnectionException(ex)){
			if(Common.showNoCloudDialog){
				JDialogNoCloudConnection dialog = new JDialogNoCloudConnection(Common.getMainFrame(), true);
				dialog.setVisible(true);
				Common.showNoCloudDialog = !dialog.isCheck();
			}
			return true;
		}
		
		return false;
	}
}
