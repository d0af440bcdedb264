/*
 * Puts a stored command onto the screen when the step completes. Start does nothing, and a failure
 * goes to the screen's error reporting.
 */
import javax.microedition.lcdui.Command;

final class AddCommandStep implements Step {
   private final AdController screen;
   private final Command command;

   public AddCommandStep(AdController screen, Command command) {
      this.screen = screen;
      this.command = command;
   }

   public final void complete() {
      this.screen.addCommand(this.command);
   }

   public final void start() {
   }

   public final void fail(Exception err) {
      this.screen.reportError(err);
   }
}
