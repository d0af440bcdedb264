/**
 * Wraps another step with a progress indicator. The indicator is shown on start and hidden on
 * completion or failure, and each call is passed on to the wrapped step. With no wrapped step, the
 * screen shows the failure itself.
 */
final class ProgressStep implements Step {
   private final AdController screen;
   private final Step next;

   public ProgressStep(AdController screen, Step next) {
      this.screen = screen;
      this.next = next;
   }

   public final void complete() {
      this.screen.hideProgress();
      if (this.next != null) {
         this.next.complete();
      }

   }

   public final void fail(Exception err) {
      this.screen.hideProgress();
      if (this.next != null) {
         this.next.fail(err);
      } else {
         this.screen.showError(err);
      }

   }

   public final void start() {
      this.screen.showProgress();
      if (this.next != null) {
         this.next.start();
      }

   }
}
