/*
 * Shows an online top-scores list in a form. startDownload runs a background thread that posts the
 * stored game id, plus the device id from the application property when present, to a scores
 * server. The thread reads the reply as alternating name and score lines and turns each pair into
 * a numbered monospace row. Back and Stop set a cancel flag that the thread polls; Back also
 * returns to the full-screen game canvas. Errors and non-OK replies replace the list with one
 * message, and the finally block closes streams and clears the thread so a new download can start.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class HighScoreForm extends Form implements Runnable, CommandListener {
	/**
	 * Non-null while a download runs; startDownload ignores calls then, and run() clears it when
	 * it finishes.
	 */
	private Thread downloadThread;
	private MIDlet midlet;
	private Command backCommand;
	private Command stopCommand;
	private EggCanvas game;
	/**
	 * Set by Back or Stop and polled by the worker; a cancel is raised as an IOException, so it is
	 * reported through the download-failure path.
	 */
	private boolean canceled;
	/**
	 * Sent as the gameid field; the constructor replaces the initial value with the stored id,
	 * which is null when none can be read.
	 */
	private String gameId;
	/**
	 * From the did application property; the did field is left out of the request when this is
	 * null.
	 */
	private String deviceId;

	/**
	 * Constructs form for displaying high scores
	 * @param midlet the MIDlet that is showing the form
	 * @param theGame Game to which the user should return
	 */
	public HighScoreForm( MIDlet midlet, EggCanvas theGame ) {
		super( "High Scores" );
		this.downloadThread = null;
		this.backCommand = new Command( "Back", Command.BACK, 1 );
		this.stopCommand = new Command( "Stop", Command.STOP, 1 );
		this.gameId = "YOUR_GAME_ID";
		this.deviceId = "";

		this.midlet = midlet;
		this.game = theGame;
		addCommand( this.backCommand );
		setCommandListener( this );
		this.deviceId = midlet.getAppProperty( "did" );
		this.gameId = readStoredGameId();
	}
	
	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command, javax.microedition.lcdui.Displayable)
	 */
	public final void commandAction(Command command, Displayable displayable) {
		// Back cancels any download, sets the canvas's screenstate to 0 and shows the game in
		// full-screen mode; Stop only cancels and leaves this form up.
		if (command == backCommand) {
			this.canceled = true;
			EggCanvas.screenstate = 0;
			game.setFullScreenMode(true);
			Display display = Display.getDisplay(midlet);
			display.setCurrent( this.game );
		} else if (command == this.stopCommand) {
			this.canceled = true;
		}
	}
	
	/**
	 * Starts the download thread
	 */
	public final void startDownload() {
		// Repeated calls while a thread exists do nothing, so a second download is not started on
		// top of a running one.
		if (this.downloadThread == null) {
			this.canceled = false;
			this.downloadThread = new Thread(this);
			this.downloadThread.start();
		}
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		String errorMessage = null;
		String overrideMessage = null;
		Connection openedConnection = null;
		HttpConnection connection = null;
		InputStream inputStream = null;
		OutputStream out = null;
		int position = 0;
		
		// The form is cleared and Stop is offered only while the download runs; the finally block
		// removes Stop again.
		deleteAll();
		addCommand( this.stopCommand );
		append("Loading...");
		try {
			String url = "http://scores.example/Phone/topscores.asp";
			String content = "gameid=" + this.gameId;
			if (this.deviceId != null) {
				content += "&did=" + this.deviceId;
			}
			// A connection that is not HTTP fails the cast and is reported by the
			// ClassCastException handler.
			openedConnection = Connector.open(url, Connector.READ_WRITE);
			connection = (HttpConnection) openedConnection;
			connection.setRequestMethod( HttpConnection.POST );
			connection.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded" );
			out = connection.openDataOutputStream();
			// Cancel is checked after opening the output, after opening the input and before each
			// character.
			if (this.canceled) {
				throw new IOException("Canceled by user.");
			}
			out.write( content.getBytes() );
			inputStream = connection.openInputStream();
			StringItem item;
			Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
			InputStreamReader reader = new InputStreamReader( inputStream );
			StringBuffer result = new StringBuffer();
			String name = null;
			String score = null;
			if (this.canceled) {
				throw new IOException("Canceled by user.");
			}
			if (connection.getResponseCode() == HttpConnection.HTTP_OK) {
				deleteAll();
				int characterInt;
				// the response alternates name lines and score lines
				while ( (characterInt = reader.read()) != -1 ) {
					if (this.canceled) {
						throw new IOException("Canceled by user.");
					}
					char character = (char) characterInt;
					// Each newline closes a line: the first line of a pair becomes the name and
					// the second the score. A row such as 1) ACE.......1200 is then added, with
					// dots padding the name to 10 characters; names of 10 or more characters get
					// no dots. Text after the last newline is never added.
					if (character == '\n') {
						if (name == null) {
							name = result.toString().trim();
						} else {
							StringBuffer scoreText = new StringBuffer();
							score = result.toString().trim();
							scoreText.append( position + 1 ).append(") ").append(name);
							for (int i = name.length(); i < 10; i++) {
								scoreText.append('.');
							}
							scoreText.append( score );
							name = null;
							position++;
							item = new StringItem(scoreText.toString(), null);
							item.setFont(font);
							item.setLayout( Item.LAYOUT_NEWLINE_AFTER );
							append( item );
						}
						result = new StringBuffer();
					} else {
						result.append(character);
					}
				}
			} else {
				overrideMessage = "Downloading high scores failed: " + connection.getResponseMessage();
			}
		} catch (SecurityException e) {
			errorMessage = "Please allow network access to view high scores";
		} catch (ClassCastException e) {
			errorMessage = "HTTP connection cannot be created.";
		} catch (IOException e) {
			errorMessage = "Downloading high scores failed: " + e.getMessage();
		} finally {
			// An exception message takes precedence over a non-OK response message; a successful
			// read leaves the parsed rows in place.
			if (errorMessage != null) {
				deleteAll();
				append( errorMessage );
			} else if (overrideMessage != null) {
				deleteAll();
				append( overrideMessage );
			}
			if (openedConnection != null) {
				try { openedConnection.close(); } catch (Exception e) {}
			}
			if (inputStream != null) {
				try { inputStream.close(); } catch (Exception e) {}
			}
			if (out != null) {
				try { out.close(); } catch (Exception e) {}
			}
			removeCommand( this.stopCommand );
			// Clearing the reference lets startDownload start a new thread.
			this.downloadThread = null;
		}
	}


	/**
	 * Returns record 1 of the game-id record store as a string, or null when the store is missing
	 * or the record can't be read. Both cases raise RecordStoreException subclasses that the catch
	 * below handles, and the store is closed either way.
	 */
	private static String readStoredGameId() {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore( "hovrgameid", false );
			if (store != null) {
				byte[] storedId = store.getRecord(1);
				return new String( storedId );
			}
		} catch (RecordStoreException e) {
			// no stored id available
		} finally {
			if (store != null) {
				try {
					store.closeRecordStore();
				} catch (RecordStoreException e) {
					//ignore
				}
			}
		}
		return null;
	}

}
