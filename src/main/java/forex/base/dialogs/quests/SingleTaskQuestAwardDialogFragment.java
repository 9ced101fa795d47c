/*
 * Declares an empty quest award type with no members.
 */
package forex.base.dialogs.quests;

public class SingleTaskQuestAwardDialogFragment  {
}
