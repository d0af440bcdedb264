/**
 * Lifecycle callbacks for one task: start, completion, and failure carrying its exception.
 */
interface Step {
   void start();

   void complete();

   void fail(Exception e);
}
