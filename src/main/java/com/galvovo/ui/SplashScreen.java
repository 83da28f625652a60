package com.galvovo.ui;

import com.galvovo.properties.Messages;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * An undecorated window showing an image with version and author text laid over it. The window
 * takes its size from the image.
 */
public class SplashScreen extends JWindow {
	
	private static final long serialVersionUID = 1L;
	private URL bitmapURL = null;
	private Timer timeoutTimer = null;
	private int width = 0;
	private int height = 0;

	/**
	 * Creates a JWindow with a <code>JLabel</code> that displays
	 * the <code>ImageIcon</code> created from the given URL.
	 * @param	bitmapURL	the URL where the picture resides.
	 */
	public SplashScreen(URL bitmapURL) {
		this.bitmapURL = bitmapURL;
		init();
	}
	
	public SplashScreen(String bitmapFile) {
		File f = new File(bitmapFile);
		try {
			this.bitmapURL = f.toURI().toURL();
		} catch (MalformedURLException e) {
		}
		init();
	}
	
	private void init() {
		
		// With a null layout, children show only with explicit bounds.
		getContentPane().setLayout(null);
		
		JLabel label = new JLabel();
		// width and height come from the icon, and addLabel uses width, so labels must be added
		// after this.
		ImageIcon imageIcon = new ImageIcon(Toolkit.getDefaultToolkit().createImage(bitmapURL));
		height = imageIcon.getIconHeight();
		width = imageIcon.getIconWidth();
		label.setIcon(imageIcon);
		label.setSize(width, height);
		label.setLocation(0, 0);
		// The text labels are added before the image label. Components added earlier are painted
		// on top, so the text appears over the picture.
		addLabel(Messages.getString("Sudoku.VERSION"), SwingConstants.CENTER, 32, 86, Font.PLAIN, Color.black);
		String s = Messages.getHtml("AboutPanel.author", SwingConstants.RIGHT);
		Color aboutColor = new Color(100,40,90);
		addLabel(s, SwingConstants.RIGHT, 10, height-42, Font.BOLD, aboutColor);
		getContentPane().add(label, null);

		setSize(width, height);
		setLocation((Toolkit.getDefaultToolkit().getScreenSize().width - width) / 2,
					(Toolkit.getDefaultToolkit().getScreenSize().height - height) / 2);
	}
	
	private void addLabel(String s, int align, int fontSize, int y_pos, int fontStyle, Color color) {
		JLabel text = new JLabel(s, align);
		text.setForeground(color);
		text.setOpaque(false);
		text.setFont(new Font("Serif", fontStyle, fontSize));
		// width-6 keeps right-aligned text six pixels from the right edge.
		text.setBounds(0, y_pos, width-6, text.getPreferredSize().height);
		getContentPane().add(text, null);
	}

	/**
	 * Shows the SplashScreen.
	 * Starts the timeout timer first if one was set with
	 * {@link #disposeOnTimeout(int)}.
	 */
	public void showSplash() {
		// The timer starts before the window shows, so the timeout counts from showSplash.
		if (timeoutTimer != null) { timeoutTimer.start(); }
		setVisible(true);
	}
	
	/**
	 * Call this method after the main window is shown to remove the splash
	 * screen from the display.
	 */
	public void disposeSplash() {
		if (timeoutTimer != null) {
			timeoutTimer.stop();
			// Clearing the timer lets a click and a timeout both call this without touching a
			// stopped timer.
			timeoutTimer = null;
		}
		dispose();
	}
	
	
	/**
	 * Sets a timer that disposes the <code>SplashScreen</code> once it
	 * has been shown.
	 * @param timeoutInMilliSeconds how long the <code>SplashScreen</code> will
	 * be visible, in milliseconds.
	 */
	public void disposeOnTimeout(int timeoutInMilliSeconds) {
		// Set a timer to shut down the splash window
		timeoutTimer = new Timer(timeoutInMilliSeconds, new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				disposeSplash();
			}
		});
		// Fires only once.
		timeoutTimer.setRepeats(false);
	}
	
	/**
	 * Dispose of the <code>SplashScreen</code> by clicking the mouse.
	 */
	public void disposeOnClick() {
		// This is the listener if the user clicks on the window.
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				disposeSplash();
			}
		});
	}

	
/**
 * Shows the splash image until it is clicked.
 */
	public static void main(String[] args) {
		// The path is resolved relative to this class's package.
		URL imageURL = SplashScreen.class.getResource("jpg/splash_neu.jpg");
		SplashScreen splash = new SplashScreen(imageURL);
		splash.disposeOnClick();
		splash.showSplash();
	}

}
