import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ScoreUploadList extends List implements Runnable, CommandListener {
   private EGGMidlet midlet;
   private int score;
   public boolean submitted;
   private EggCanvas canvas;
   private String gameId = "GAME_ID_PLACEHOLDER";
   private String deviceId;

   public ScoreUploadList(String title, EGGMidlet midlet, int score, EggCanvas canvas) {
      super(title, 3);
      this.midlet = midlet;
      this.score = score;
      this.canvas = canvas;
      this.setCommandListener(this);
      this.append("Yes", null);
      this.append("No", null);
      this.deviceId = midlet.getAppProperty("did");
      this.gameId = loadGameId();
   }

   public final void commandAction(Command c, Displayable d) {
      if (d == this) {
         List list = (List)d;
         switch (list.getSelectedIndex()) {
            case 0:
               (new Thread(this)).start();
               break;
            default:
               this.submitted = true;
               EggCanvas.screenstate = 0;
               EggCanvas.isLockedScreen = false;
               this.canvas.setFullScreenMode(true);
               this.midlet.display.setCurrent(this.canvas);
         }
      }
   }

   public final void run() {
      Object connection = null;
      Object in = null;
      Object out = null;
      String sid = EGGMidlet.readStoredAuth();
      String url = "http://scores.example/Phone/submitscore.asp";
      String params = "subid=" + sid + "&gameID=" + this.gameId + "&score=" + this.score;

      if (this.deviceId != null) {
         params = params + "&did=" + this.deviceId;
      }

      String errorMessage = null;

      try {
         connection = Connector.open(url, 3);
         HttpConnection hc = (HttpConnection)connection;
         hc.setRequestMethod("POST");
         hc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
         out = hc.openOutputStream();
         ((OutputStream)out).write(params.getBytes());
         if (hc.getResponseCode() == 200) {
            in = hc.openInputStream();
            ByteArrayOutputStream incoming = new ByteArrayOutputStream();
            int b;
            while ((b = ((InputStream)in).read()) != -1) {
               incoming.write(b);
            }
            String response = new String(incoming.toByteArray());
            System.out.println(response);
            if (response.trim().toLowerCase().equals("ok")) {
               this.submitted = true;
               EggCanvas.screenstate = 0;
               EggCanvas.isLockedScreen = false;
               this.canvas.setFullScreenMode(true);
               this.midlet.display.setCurrent(this.canvas);
               return;
            }

            throw new Exception(response);
         }

         System.out.println(hc.getResponseCode() + ":" + hc.getResponseMessage());
         errorMessage = "Error uploading scores: " + hc.getResponseCode() + " " + hc.getResponseMessage();
      } catch (SecurityException e) {
         errorMessage = "Please allow network access to view scores.";
      } catch (Exception e) {
         errorMessage = "Error uploading scores: " + e.getMessage();
      } finally {
         if (connection != null) {
            try {
               ((Connection)connection).close();
            } catch (Exception ignored) {
            }
         }

         if (out != null) {
            try {
               ((OutputStream)out).close();
            } catch (Exception ignored) {
            }
         }

         if (in != null) {
            try {
               ((InputStream)in).close();
            } catch (Exception ignored) {
            }
         }

      }

      if (errorMessage != null) {
         Alert a = new Alert("Error", errorMessage, null, AlertType.ERROR);
         a.setTimeout(-2);
         Display d = Display.getDisplay(this.midlet);
         this.setTitle("Retry?");
         d.setCurrent(a, this);
      }

   }

   private static String loadGameId() {
      Object rs = null;

      String id;
      try {
         rs = RecordStore.openRecordStore("hovrgameid", false);
         if (rs == null) {
            return null;
         }

         byte[] recordData = ((RecordStore)rs).getRecord(1);
         id = new String(recordData);
      } catch (RecordStoreException e) {
         return null;
      } finally {
         if (rs != null) {
            try {
               ((RecordStore)rs).closeRecordStore();
            } catch (RecordStoreException ignored) {
            }
         }

      }

      return id;
   }
}
