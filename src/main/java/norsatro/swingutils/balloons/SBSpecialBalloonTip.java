/*
 * Shows a balloon tip whose contents are a JPanelWithCheck built from a message and a height,
 * drawn as a rounded balloon in the class's two colors. Both constructors give the close button a
 * hand cursor and add a listener. When the close button is pressed, that listener hands the
 * checkbox's selected state to the observable's notifyObservers. Each constructor then sets three
 * visibility criteria. Callers register through addObserver, or reach the observable itself via
 * getObservable.
 */
package norsatro.swingutils.balloons;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observer;

import javax.swing.JComponent;

import net.java.balloontip.BalloonTip;
import net.java.balloontip.styles.RoundedBalloonStyle;

import norsatro.util.SBObservable;

public class SBSpecialBalloonTip extends BalloonTip {

    public static int MODE_FIRST = 1;
    public static int MODE_SECOND = 2;

    /**
     * These static colors are read only when a tip is constructed, so changing them affects tips
     * built afterwards, not existing ones.
     */
    public static Color backgroundColor = new Color(253, 255, 204);
    public static Color borderColor = new Color(255, 205, 0);
 
    //Notified with the checkbox state when the close button is pressed
    SBObservable observable = new SBObservable();

    /**
     * Orientation is fixed at RIGHT_ABOVE and attachment at NORTHWEST with offsets 15 and 15;
     * height goes with the message to JPanelWithCheck.
     */
    public SBSpecialBalloonTip(JComponent attachedComponent, String mesaj, int height) {
	super(
		attachedComponent, //JComponent attachedComponent, 
		new JPanelWithCheck(mesaj, height), //JComponent contents                    
		new RoundedBalloonStyle(5, 5, backgroundColor, borderColor), //BalloonTipStyle balloonStyle
		BalloonTip.Orientation.RIGHT_ABOVE, //Orientation orientation, 
		BalloonTip.AttachLocation.NORTHWEST, //AttachLocation attachLocation, 
		15, //int horizontalOffset, 
		15, //int verticalOffset, 
		true
	);
	if (getCloseButton() != null) {
	    getCloseButton().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}	
	closeButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		// The cast relies on contents still being the JPanelWithCheck handed to super; the value
		// passed is whether its checkbox is ticked at the moment of closing.
		observable.notifyObservers(((JPanelWithCheck)contents).isCheckSelected());
	    }
	}); 

	// Each criterion is set to true with an immediate visibility update, after the close listener
	// is already in place.
	visibilityControl.setCriterionAndUpdate("manual", true);
	visibilityControl.setCriterionAndUpdate("withinViewport", true);
	//This one is quite complicated. Check out the API docs.
	visibilityControl.setCriterionAndUpdate("attachedComponentShowing", true);
    }

    /**
     * Same setup as the first constructor, but the caller chooses orientation and attach location;
     * both offsets stay 15.
     */
    public SBSpecialBalloonTip(JComponent attachedComponent, String mesaj,
	    Orientation orientation, AttachLocation location,
	    int height) {
	super(attachedComponent, new JPanelWithCheck(mesaj, height),
		new RoundedBalloonStyle(5, 5, backgroundColor, borderColor), 
		orientation, location,
		15,
		15,
		true);
	
	if (getCloseButton() != null) {
	    getCloseButton().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	closeButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		observable.notifyObservers(((JPanelWithCheck)contents).isCheckSelected());
	    }
	}); 

	visibilityControl.setCriterionAndUpdate("manual", true);
	visibilityControl.setCriterionAndUpdate("withinViewport", true);
	//This one is quite complicated. Check out the API docs.
	visibilityControl.setCriterionAndUpdate("attachedComponentShowing", true);
    }
    @Override
    public JComponent getContents() {
	// Returns the contents field, which each constructor sets to a JPanelWithCheck.
	return contents;
    }
    
    public void addObserver(Observer o){
	// Registers with the same observable that the close-button listener notifies.
	observable.addObserver(o);
    }
    
    public SBObservable getObservable(){
	return observable;
    }
}
