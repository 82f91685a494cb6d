/*
 * Builds a vertically laid-out sidebar panel with three stacked buttons, Conflicte, Eroare and
 * Sync, and reports their clicks to a SideBarAction. Each click calls onSideBarItemClick with this
 * panel, the clicked button and whatever buttonUserData holds for that button. The receiver tells
 * the buttons apart through isConflictButton, isErrorButton and isSyncButton. setError and
 * setConflict switch the error and conflict buttons on and off, and the latest call decides which
 * of the two is enabled.
 */
package norsatro.mainLeftSidePanel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class CloudContentPanel extends JPanel {
	
	String styleTitle="font-family:Verdana;text-decoration:none;color:blue;font-size:9px;margin:0;padding:0;";
	String styleSmall="font-family:Verdana;text-decoration:none;color:black;font-size:7px;margin:0;padding:0;";

    JPanel buttonPanel = new JPanel();
    
    private JButton conflictButton;
    private JButton errorButton;
    private JButton syncButton;
    
    private String errorText="";

    JPanel extraPanel = new JPanel();

    /**
     * Keyed by button. A lookup for a button with no entry gives null, and that null reaches
     * onSideBarItemClick as the user data.
     */
    private HashMap<Object,Integer> buttonUserData=new HashMap<Object,Integer>();

    public CloudContentPanel(final SideBarAction barAction){
        super();
        initLayout();        

        buttonPanel.setOpaque(false);
        conflictButton=new JButton("Conflicte");
        // ImageIcon with a relative file path resolves against the process working directory. A
        // missing file gives an icon with no image, not an exception.
        conflictButton.setIcon(new ImageIcon("./images/icons/ico_cloud_conflict.png"));
        conflictButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The event source is the clicked button, so the cast to Component holds.
                Component source = (Component) e.getSource();
                barAction.onSideBarItemClick(CloudContentPanel.this,source,buttonUserData.get(source));
            }
        });
		buttonPanel.setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();

		gc.gridx = 0;
		gc.gridy = 0;
		// All three buttons sit in column 0, rows 0 to 2, each indented 18 pixels from the left
		// and anchored NORTHWEST so they stack flush left.
		gc.insets=new Insets(0,18,0,0);
		gc.weightx = 0.001;
		gc.weighty = 0.001;
		gc.anchor=GridBagConstraints.NORTHWEST;
		buttonPanel.add(conflictButton,gc);

        errorButton=new JButton("Eroare");
        errorButton.setIcon(new ImageIcon("./images/icons/ico_cloud_conflict.png"));
        
        errorButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Component source = (Component) e.getSource();
                barAction.onSideBarItemClick(CloudContentPanel.this,source,buttonUserData.get(source));
            }
        });
        
		gc = new GridBagConstraints();
		
		gc.gridx = 0;
		gc.gridy = 1;
		gc.insets=new Insets(0,18,0,0);
		gc.weightx = 0.001;
		gc.weighty = 0.001;
		gc.anchor=GridBagConstraints.NORTHWEST;
		buttonPanel.add(errorButton,gc);

        syncButton=new JButton("Sync");
        syncButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Component source = (Component) e.getSource();
                barAction.onSideBarItemClick(CloudContentPanel.this,source,buttonUserData.get(source));
            }
        });

		gc = new GridBagConstraints();
		
		gc.gridx = 0;
		gc.gridy = 2;
		gc.insets=new Insets(0,18,0,0);
		gc.weightx = 0.001;
		gc.weighty = 0.001;
		gc.anchor=GridBagConstraints.NORTHWEST;
		buttonPanel.add(syncButton,gc);

        add(buttonPanel);


    }

    public int getCount(){
        // Counts child components minus one, never below zero. The constructor adds only
        // buttonPanel, so the result is 0 unless more components are added later.
        return Math.max(getComponentCount()-1,0);
    }

    /**
     * errorText must not be null, since isEmpty is called on it. Empty text disables only the
     * error button. Non-empty text enables it and disables the conflict button. For example,
     * setError("x") followed by setConflict(true) leaves conflict enabled, error disabled and
     * getErrorText still returning "x".
     */
    public void setError(String errorText){
    	this.errorText=errorText;
    	if (errorText.isEmpty()){
    		errorButton.setEnabled(false);
    	}
    	else{
    		errorButton.setEnabled(true);
    	    conflictButton.setEnabled(false);
    	}
    }
    
    /**
     * Component does not override equals, so this is an identity check against the error button; c
     * must not be null.
     */
    public boolean isErrorButton(Component c){
    	return c.equals(errorButton);
    }
    
    /**
     * true enables the conflict button and disables the error button. false disables only the
     * conflict button and leaves the error button as it was.
     */
    public void setConflict(boolean hasconflict){
    	if (hasconflict){
    		conflictButton.setEnabled(true);
    	    errorButton.setEnabled(false);
    	}
    	else{
    		conflictButton.setEnabled(false);
    	}
    }
    
    public boolean isSyncButton(Component c){
    	return c.equals(syncButton);
    }
    
    public boolean isConflictButton(Component c){
    	return c.equals(conflictButton);
    }
    
    public String getErrorText(){
    	return errorText;
    }

    private void initLayout(){
        setOpaque(false);
        setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
    }
}
