/*
 * Holds a success flag and a list of messages for an artifact operation; instances come only from
 * the success and error factories or from combineWith.
 */
package net.pellenor.expander;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArtifactOperationResult {
  private boolean success;
  private List<ExpansionMessage> messages;

  private ArtifactOperationResult(boolean success, List<ExpansionMessage> messages) {
    this.success = success;
    this.messages = messages;
  }

  public boolean isSuccess() {
    return success;
  }

  public boolean isError() {
    return !success;
  }

  public List<ExpansionMessage> getMessages() {
    return messages;
  }

  /**
   * The merged result succeeds only if both inputs did. It lists this result's messages before the
   * other's in a new list, so neither input is changed.
   */
  public ArtifactOperationResult combineWith(ArtifactOperationResult otherResult) {
    ArrayList<ExpansionMessage> messages = new ArrayList<>();
    messages.addAll(this.messages);
    messages.addAll(otherResult.messages);
    boolean success = this.success && otherResult.success;
    return new ArtifactOperationResult(success, messages);
  }

  public static ArtifactOperationResult success(ExpansionMessage... messages) {
    return new ArtifactOperationResult(true, Arrays.asList(messages));
  }

  public static ArtifactOperationResult error(ExpansionMessage... messages) {
    return new ArtifactOperationResult(false, Arrays.asList(messages));
  }
}
