/*
 * Counts timer ticks down to zero, then cancels the owning timer, switches the canvas's shared
 * screen state and asks for a repaint.
 */
import java.util.Timer;
import java.util.TimerTask;

public final class CountdownTask extends TimerTask {
   private Timer timer;
   private int mode;
   private int ticksLeft;
   private final EggCanvas canvas;

   public CountdownTask(EggCanvas canvas, Timer timer, int mode, int ticksLeft) {
      this.canvas = canvas;
      this.timer = timer;
      this.mode = mode;
      this.ticksLeft = ticksLeft;
   }

   /**
    * Each run uses up one tick. Mode 1 finishes in screen state 10, mode 2 finishes in state 0
    * with keys enabled again, and any other mode does nothing. A starting count of 3 finishes on
    * the third run.
    */
   public final void run() {
      if (this.mode == 1) {
         this.ticksLeft--;
         if (this.ticksLeft == 0) {
            this.timer.cancel();
            EggCanvas.screenstate = 10;
            this.canvas.repaint();
         }
      } else if (this.mode == 2) {
         this.ticksLeft--;
         if (this.ticksLeft == 0) {
            this.timer.cancel();
            EggCanvas.screenstate = 0;
            EggCanvas.keysEnabled = true;
            this.canvas.repaint();
         }
      }
   }
}
