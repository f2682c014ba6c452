/*
 * Stand-in for the NetBeans MIDP components' SplashScreen, which no registry here serves.
 * Only what QuoteBuilderlite calls: a Canvas that paints an image and a text, and on a key or
 * pointer press hands DISMISS_COMMAND to its command listener.
 */
package org.netbeans.microedition.lcdui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends Canvas {

    public static final Command DISMISS_COMMAND = new Command("Dismiss", Command.OK, 0);

    private CommandListener listener;
    private Image image;
    private String text;

    public SplashScreen(Display display) {
    }

    public void setImage(Image image) {
        this.image = image;
        repaint();
    }

    public void setText(String text) {
        this.text = text;
        repaint();
    }

    public void setCommandListener(CommandListener listener) {
        super.setCommandListener(listener);
        this.listener = listener;
    }

    protected void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (image != null) {
            g.drawImage(image, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        g.setColor(0x000000);
        g.drawString(getTitle(), getWidth() / 2, 2, Graphics.HCENTER | Graphics.TOP);
        if (text != null) {
            g.drawString(text, getWidth() / 2, getHeight() - 2, Graphics.HCENTER | Graphics.BOTTOM);
        }
    }

    protected void keyPressed(int keyCode) {
        dismiss();
    }

    protected void pointerPressed(int x, int y) {
        dismiss();
    }

    private void dismiss() {
        if (listener != null) {
            listener.commandAction(DISMISS_COMMAND, this);
        }
    }
}
