package norsatro.swingutils.balloons;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import net.java.balloontip.BalloonTip;
import net.java.balloontip.positioners.BalloonTipPositioner;
import net.java.balloontip.styles.RoundedBalloonStyle;

/**
 * Balloon tip with a rounded warning style, a hand cursor on the close button, and visibility
 * criteria all set to true.
 */
public class SBBalloonTip extends BalloonTip {

    public final static int KIND_INFO = 1;
    public final static int KIND_WARNING = 2;
    public final static int KIND_ERROR = 3;
    
    /**
     * These colours are mutable statics read when a style is built. A change affects only tips
     * styled afterwards.
     */
    public static Color warningColor = new Color(255, 205, 0);
    public static Color infoColor = new Color(50, 104, 255);
    public static Color errorColor = new Color(205, 0, 0);
    
    public static Color warningBackground  = new Color(253, 255, 204);
    public static Color infoBackground = new Color(232, 249, 255);
    public static Color errorBackground = new Color(255, 233, 238 );
    
    //Single balloon tip reused by showShared and refreshShared
    public static SBBalloonTip sharedInstance = null;
    
    public SBBalloonTip(JComponent attachedComponent, String text){
	super(attachedComponent, text);
    }

    public SBBalloonTip(JComponent attachedComponent, String text,
	    Orientation orientation, AttachLocation location,
	    int horizontalOffset, int verticalOffset) {
	
	super(
		attachedComponent, 
		new JLabel(text),//mesajul
		new RoundedBalloonStyle(5, 5, warningBackground, warningColor),
		orientation,
		location, 
		horizontalOffset,
		verticalOffset,
		true
	    );	
    }
    
    @Override
    public void addDefaultMouseListener(boolean customizedForMouseOver) {
	// The argument is ignored, so the library always gets false, whatever callers pass.
	super.addDefaultMouseListener(false);
    }
    
    /**
     * Creates the shared balloon tip on first use, then attaches it to the
     * given component, sets its text and shows it.
     * @param attachedComponent
     * @param text
     * @return 
     */
    public static SBBalloonTip showShared(JComponent attachedComponent, String text){
	// Created lazily. This is not synchronized, so calls are expected on one thread, such as the
	// event dispatch thread.
	if(sharedInstance == null){
	    sharedInstance = new SBBalloonTip(attachedComponent, text);
	    sharedInstance.setStyle(new RoundedBalloonStyle(5, 5, warningBackground, warningColor) );
	    sharedInstance.addDefaultMouseListener(true);
	    JButton b = sharedInstance.getCloseButton();
	    if(b != null)
		b.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) );
	    // Passes the button back as is, even when it is null.
	    sharedInstance.setCloseButton(b);
	}
	// Reattached on every call, so the single shared tip moves to the latest component.
	sharedInstance.setAttachedComponent(attachedComponent);
	((JLabel)sharedInstance.getContents()).setText(text);
	
	// All three criteria are set to true before setVisible, so none of them keeps the tip hidden.
	sharedInstance.visibilityControl.setCriterionAndUpdate("manual", true);
	sharedInstance.visibilityControl.setCriterionAndUpdate("withinViewport", true);
	//This one is quite complicated. Check out the API docs.
	sharedInstance.visibilityControl.setCriterionAndUpdate("attachedComponentShowing", true);

	sharedInstance.setVisible(true);
	// Recomputes the position after the attached component or text may have changed.
	sharedInstance.refreshLocation();
	
	return sharedInstance;
    }
    
    /**
     * Shows a new balloon tip with the default positioner.
     * @param attachedComponent
     * @param text
     * @return 
     */
    public static SBBalloonTip show(JComponent attachedComponent, String text){
	
	// A null positioner keeps the tip's default positioner.
	return showWithPositioner(attachedComponent, text, null);
    }
    
    /**
     * Shows a new balloon tip with the given orientation, attach location and offsets.
     * @param attachedComponent
     * @param text
     * @param orientation
     * @param location
     * @param horizontalOffset
     * @param verticalOffset
     * @return 
     */
    public static SBBalloonTip showAt(JComponent attachedComponent, String text,
	    Orientation orientation, AttachLocation location,
	    int horizontalOffset, int verticalOffset){
	SBBalloonTip balloonEx = new SBBalloonTip(attachedComponent, text,
		orientation,
		location, horizontalOffset, verticalOffset);
	balloonEx.addDefaultMouseListener(true);
	    
	// Unlike the other factories, this one has no null check, so it expects a close button to
	// exist.
	balloonEx.getCloseButton().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	
	balloonEx.visibilityControl.setCriterionAndUpdate("manual", true);
	balloonEx.visibilityControl.setCriterionAndUpdate("withinViewport", true);
	//This one is quite complicated. Check out the API docs.
	balloonEx.visibilityControl.setCriterionAndUpdate("attachedComponentShowing", true);

	balloonEx.setVisible(true);
	balloonEx.refreshLocation();

	return balloonEx;
    }
    
    public static SBBalloonTip showWithPositioner(JComponent attachedComponent, String text, BalloonTipPositioner positioner){
	SBBalloonTip balloonEx = new SBBalloonTip(attachedComponent, text);
	balloonEx.setStyle(new RoundedBalloonStyle(5, 5, warningBackground, warningColor));
	balloonEx.addDefaultMouseListener(true);
	JButton b = balloonEx.getCloseButton();
	if(b != null)
	    b.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) );
	balloonEx.setCloseButton(b);
	balloonEx.setAttachedComponent(attachedComponent);
	// Applies only to the style object created just above, so other tips are not affected.
	balloonEx.getStyle().setHorizontalOffset(100);
	((JLabel)balloonEx.getContents()).setText(text);
	if(positioner != null)
	    balloonEx.setPositioner(positioner);
	
	balloonEx.visibilityControl.setCriterionAndUpdate("manual", true);
	balloonEx.visibilityControl.setCriterionAndUpdate("withinViewport", true);
	//This one is quite complicated. Check out the API docs.
	balloonEx.visibilityControl.setCriterionAndUpdate("attachedComponentShowing", true);

	balloonEx.setVisible(true);
	balloonEx.refreshLocation();

	return balloonEx;
    }
    
    /**
     * Shows the shared balloon tip via showShared and applies its settings again.
     * @param attachedComponent
     * @param text
     * @return 
     */
    public static SBBalloonTip refreshShared(JComponent attachedComponent, String text){
	// showShared already applies these settings. The steps below apply them again to the same
	// shared instance.
	SBBalloonTip st = showShared(attachedComponent, text);
	st.addDefaultMouseListener(true);
	JButton b = st.getCloseButton();
	if(b != null)
	    b.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) );
	st.setCloseButton(b);
	st.visibilityControl.setCriterionAndUpdate("manual", true);
	st.visibilityControl.setCriterionAndUpdate("withinViewport", true);
	//This one is quite complicated. Check out the API docs.
	st.visibilityControl.setCriterionAndUpdate("attachedComponentShowing", true);

	st.setVisible(true);
	st.refreshLocation();
	
	return st;
    }
    
    public static class TopRightAlignPositioner extends BalloonTipPositioner { 
        int locationX = 0; //coordinates of the north-west corner of the tip
        int locationY = 0; 
         
        public void determineAndSetLocation(Rectangle attached) { 
            // Right edges line up and the tip sits above the component. For example, attached
            // x=100, width=200, height 80, y=300, tip width 150 gives location (150, 220).
            locationX = (attached.x + attached.width) - balloonTip.getPreferredSize().width; 
            locationY = attached.y - balloonTip.getPreferredSize().height; 
            balloonTip.setBounds(locationX, locationY, 
                                 balloonTip.getPreferredSize().width,
                                 balloonTip.getPreferredSize().height); 
            // Lays out the contents again for the new bounds.
            balloonTip.validate(); 
        } 
         
        public Point getTipLocation() { 
            // Tip point is 20 px in from the right edge, on the bottom edge. With the example above
            // this is (280, 300).
            return new Point(locationX+balloonTip.getPreferredSize().width-20, locationY+balloonTip.getPreferredSize().height);
        } 
         
        protected void onStyleChange() { //adjust offsets and flipping of the current style 
            // Keep in step with the 20 in getTipLocation.
            balloonTip.getStyle().setHorizontalOffset(20);
            balloonTip.getStyle().setVerticalOffset(20); 
            balloonTip.getStyle().flipX(true);
            balloonTip.getStyle().flipY(false); 
        } 
    } 
    
}
