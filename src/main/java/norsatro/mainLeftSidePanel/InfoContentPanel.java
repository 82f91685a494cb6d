/*
 * Builds the sidebar's information panel, a vertical stack that can hold a totals widget and an
 * activity widget, followed by a refresh strip, flexible glue and an options button. The
 * constructor only prepares the options button panel and the refresh strip. Nothing is shown until
 * addTotalsSection or addActivitySection appends a widget and re-appends the strip, glue and
 * button panel so they stay at the bottom. The other public methods forward values, visibility and
 * busy flags to the two widgets, and setVisiblePanelRefresh hides the strip whenever both widgets
 * are hidden.
 */
package norsatro.mainLeftSidePanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class InfoContentPanel extends JPanel {
	
	String styleTitle="font-family:Verdana;text-decoration:none;color:blue;font-size:9px;margin:0;padding:0;";
	String styleSmall="font-family:Verdana;text-decoration:none;color:black;font-size:7px;margin:0;padding:0;";

    /**
     * One glue instance is reused on every re-append. It takes up vertical slack so the button
     * panel sits at the bottom of the stack.
     */
    private Component verticalGlue=Box.createVerticalGlue();
    
    JPanel buttonPanel = new JPanel();
    
    private JButton optionsButton;
    private JLabel refreshLabel;
    
    /**
     * Maps each added widget to the userObject passed when its section was added.
     */
    private HashMap<Object,Object> userDataMap=new HashMap<Object,Object>();
    
    /**
     * One instance of each widget. Repeated section calls move the same widget instead of creating
     * a new one.
     */
    TotalsWidget totalsWidget=new TotalsWidget();
    ActivityWidget activityWidget=new ActivityWidget();

    JPanel refreshPanel = new JPanel();
    
    public InfoContentPanel(AbstractAction actionOptions,AbstractAction actionRefresh){
        super();
        initLayout();

        buttonPanel.setOpaque(false);
        buttonPanel.setMaximumSize(new Dimension(300,50));
        optionsButton=new JButton("Optiuni");
        optionsButton.setIcon(new ImageIcon("./images/icons/ico_options_hand_big.png"));
        
        // With a null action the options button gets no listener, and clicking it does nothing.
        if (actionOptions!=null){
        	optionsButton.addActionListener(actionOptions);
        }

		buttonPanel.setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();

		gc.gridx = 0;
		gc.gridy = 0;
		gc.insets=new Insets(0,18,0,0);
		gc.weightx = 0.001;
		gc.anchor=GridBagConstraints.WEST;
		buttonPanel.add(optionsButton,gc);

		refreshPanel.setOpaque(false);
		refreshPanel.setMaximumSize(new Dimension(300,10));
		refreshPanel.setLayout(new GridBagLayout());

		// The separator in column 0 has weightx and BOTH fill, so it stretches over the width left
		// of the label. The label sits in column 1 at its preferred size.
		JSeparator js=new JSeparator(JSeparator.HORIZONTAL);
		js.setPreferredSize(new Dimension(30,5));
		js.setForeground(new Color(186,203,213));
		gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.insets=new Insets(10,0,0,0);
		gc.weightx = 0.01;
		gc.fill=GridBagConstraints.BOTH;
		gc.anchor=GridBagConstraints.CENTER;
		refreshPanel.add(js,gc);

		refreshLabel=new JLabel("<html><div style=\"font-family:Tahoma;font-size:10;margin:0px;color:#999999\">actualizeaza</div></hmtl>");
		refreshLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
		refreshLabel.setIcon(new ImageIcon("./images/buttons/refresh_sidebar.png"));
		// A label fires no action events, so a mouse listener calls actionRefresh directly. It
		// fires on mouse press, not on release or click, with an ACTION_PERFORMED event whose
		// source is refreshLabel and whose command is empty. A null actionRefresh leaves the label
		// inert.
		if (actionRefresh!=null) {
			refreshLabel.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					super.mousePressed(e);
					actionRefresh.actionPerformed(new ActionEvent(refreshLabel,ActionEvent.ACTION_PERFORMED,""));
				}
			});
		}
		gc = new GridBagConstraints();
		gc.gridx = 1;
		gc.gridy = 0;
		gc.insets = new Insets(5,3,0,3);
		gc.anchor=GridBagConstraints.CENTER;
		refreshPanel.add(refreshLabel,gc);

    }

    /**
     * Appends totalsWidget, then removes and re-adds refreshPanel, verticalGlue and buttonPanel so
     * these three always end the stack. remove does nothing for a component not yet added. After
     * totals then activity, the order is totals, spacer, separator, spacer, activity, refresh
     * strip, glue, buttons.
     */
    public void addTotalsSection(String title,SideBarAction action,Object userObject){
    	
    	totalsWidget.setTitle(title);
    	add(totalsWidget);
    	
    	remove(refreshPanel);
    	add(refreshPanel);
    	
    	remove(verticalGlue);
    	add(verticalGlue);
    	
    	remove(buttonPanel);
    	add(buttonPanel);

    	userDataMap.put(totalsWidget,userObject);
        
    	// invalidate only marks the layout stale. The new order appears after the container is
    	// next validated.
    	invalidate();
    	
    	
    }
    
    /**
     * These setters only forward to totalsWidget and add no logic of their own.
     */
    public void setTotalsVisible(boolean visibility){
    	totalsWidget.setVisible(visibility);
    }
    
    public void setScadentAziVisible(boolean visibility){
    	totalsWidget.setScadentAziVisible(visibility);
    }
    
    public void setScadentAzi(String value){
    	totalsWidget.setScadentAzi(value);
    }
    
    public void setScadentPerioadaVisible(boolean visibility){
    	totalsWidget.setScadentPerioadaVisible(visibility);
    }
    
    public void setScadentPerioada(String value){
    	totalsWidget.setScadentPerioada(value);
    }
    
    public void setScadentPerioadaZile(String value){
    	totalsWidget.setScadentPerioadaZile(value);
    }
    
    public void setScadentPerioadaZileVisible(boolean visibility){
    	totalsWidget.setScadentPerioadaVisible(visibility);
    }
    
    public void setIncasatAzi(String value){
    	totalsWidget.setIncasatAzi(value);
    }
    
    public void setIncasatAziVisible(boolean visibility){
    	totalsWidget.setIncasatAziVisible(visibility);
    }
    
    
    public void setIncasatPerioada(String value){
    	totalsWidget.setIncasatPerioada(value);
    }
    
    public void setIncasatPerioadaVisible(boolean visibility){
    	totalsWidget.setIncasatPerioadaVisible(visibility);
    }
    
    public void setSoldCasa(String value){
    	totalsWidget.setSoldCasa(value);
    }

    public void setSoldCasaVisible(boolean visibility){
    	totalsWidget.setSoldCasaVisible(visibility);
    }
    
    
    
    /**
     * Keeps the same trailing order as addTotalsSection, with a separator between two 5-pixel
     * spacers placed before the widget. Each call adds a new separator and spacers, while
     * activityWidget itself is only moved.
     */
    public void addActivitySection(String title,SideBarAction action,Object userObject){
    	
        add(Box.createRigidArea(new Dimension(100,5)));

        JSeparator js=new JSeparator(JSeparator.HORIZONTAL);
        js.setMaximumSize(new Dimension(300,50));
        js.setForeground(new Color(186,203,213));
    	add(js);

        add(Box.createRigidArea(new Dimension(100,5)));
    	
    	activityWidget.setTitle(title);
    	add(activityWidget);

    	remove(refreshPanel);
    	add(refreshPanel);

    	remove(verticalGlue);
    	add(verticalGlue);
    	
    	remove(buttonPanel);
    	add(buttonPanel);

    	userDataMap.put(activityWidget,userObject);

    	invalidate();
    }
    
    public void setActivityVisible(boolean visibility){
    	activityWidget.setVisible(visibility);
    }

    /**
     * Forwards to the matching setColNLabel, which also changes which month the activity setters
     * match for that column.
     */
    public void setMonth1Label(Date date){
    	activityWidget.setCol1Label(date);
    }
    
    public void setMonth2Label(Date date){
    	activityWidget.setCol2Label(date);
    }
    
    public void setMonth3Label(Date date){
    	activityWidget.setCol3Label(date);
    }
    
    public void resetActivityInvoiced(){
    	activityWidget.resetInvoiced();
    }

    /**
     * The date picks the column by month and year only, and a date matching no column is ignored.
     */
    public void setActivityInvoiced(Date date,String value){
    	activityWidget.setInvoiced(date,value);
    }
    
    
    public void resetActivityCollected(){
    	activityWidget.resetCollected();
    }
    
    public void setActivityCollected(Date date,String value){
    	activityWidget.setCollected(date,value);
    }
    
    public void resetActivityOutstanding(){
    	activityWidget.resetOutstanding();
    }
    
    public void setActivityOutstanding(Date date,String value){
    	activityWidget.setOutstanding(date,value);
    }
    
    public void setBusyActivity(boolean busy){
    	activityWidget.setBusy(busy);
    }
    
    public void setBusyTotals(boolean busy){
    	totalsWidget.setBusy(busy);
    }
    
    /**
     * The requested visibility is applied first, then overridden so the strip is hidden whenever
     * both widgets are hidden. Widget visibility is read only at this moment, so this should run
     * after setTotalsVisible and setActivityVisible.
     */
    public void setVisiblePanelRefresh(boolean visible){
    	refreshPanel.setVisible(visible);
    	if ((!activityWidget.isVisible())&&(!totalsWidget.isVisible())){
    		refreshPanel.setVisible(false);
    	}
    }
    
    /**
     * Child count minus one, never below zero. After addTotalsSection alone there are four
     * children (totals, refresh strip, glue, buttons), so it returns 3.
     */
    public int getCount(){
        return Math.max(getComponentCount()-1,0);
    }

    private void initLayout(){
        setOpaque(false);
        setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
    }
}
