/*
 * Stand-in for the phone's firmware: the natives of com.ixvano.ui.TextBox, the phone's
 * text editor. On the window it is a small dialog; headless, commit() and cancel()
 * drive it. Commit posts the input event (9); cancel posts the release of soft key 2.
 * The edited text is the box's text until a commit sets it.
 */
package phone.ui;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.TextField;

import phone.Device;

public final class TextBox {
	private static String edited;
	private static boolean committed;
	private static Dialog editor;

	private TextBox() {
	}

	public static void editText(String text, int mode, int inputmode) {
		synchronized (TextBox.class) {
			if (!committed) {
				edited = text;
			}
		}
		if (!GraphicsEnvironment.isHeadless()) {
			java.awt.EventQueue.invokeLater(() -> open(text, mode == 1));
		}
	}

	public static synchronized byte[] getEditedText() {
		committed = false;
		return edited == null ? null : edited.getBytes();
	}

	public static void commit(String text) {
		synchronized (TextBox.class) {
			edited = text;
			committed = true;
		}
		close();
		Device.post(9, 0, 0);
	}

	public static void cancel() {
		synchronized (TextBox.class) {
			edited = null;
		}
		close();
		Device.post(1, 22, 0);
	}

	private static void open(String text, boolean password) {
		Dialog d = new Dialog((Frame) null, "Text input", true);
		TextField field = new TextField(text, 20);
		if (password) {
			field.setEchoChar('*');
		}
		Button ok = new Button("OK");
		Button no = new Button("Cancel");
		ok.addActionListener(e -> commit(field.getText()));
		field.addActionListener(e -> commit(field.getText()));
		no.addActionListener(e -> cancel());
		d.setLayout(new FlowLayout());
		d.add(field);
		d.add(ok);
		d.add(no);
		d.pack();
		synchronized (TextBox.class) {
			editor = d;
		}
		d.setVisible(true);
	}

	private static void close() {
		Dialog d;
		synchronized (TextBox.class) {
			d = editor;
			editor = null;
		}
		if (d != null) {
			d.dispose();
		}
	}
}
