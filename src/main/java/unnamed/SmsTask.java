package unnamed;

/** A message waiting in SmsSender's queue. */
public final class SmsTask {
}
