/*
 * Extends an LCDUI command with a lookup key, help text, alternative text and a runnable action.
 * All of these are fixed at construction and read back through getters.
 */
import javax.microedition.lcdui.Command;

final class CommandWithData extends Command {
   private final String key;
   private final String altText;
   private final String helpText;
   private final Runnable action;

   /**
    * Both public constructors pass a null action, so getAction returns null for every instance
    * built through them.
    */
   private CommandWithData(String key, int type, int priority, String helpText, String altText, String label, Runnable action) {
      super(label, type, priority);
      this.key = key;
      this.helpText = helpText;
      this.altText = altText;
      this.action = action;
   }

   public CommandWithData(String key, int type, int priority, String helpText, String altText, String label) {
      this(key, type, priority, helpText, altText, label, null);
   }

   /**
    * This short form leaves the key and the alternative text null.
    */
   public CommandWithData(String helpText, String label, int type, int priority) {
      this(null, type, priority, helpText, null, label, null);
   }

   public final String getKey() {
      return this.key;
   }

   public final String getAltText() {
      return this.altText;
   }

   public final String getHelpText() {
      return this.helpText;
   }

   public final Runnable getAction() {
      return this.action;
   }
}
