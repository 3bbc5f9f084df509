package unnamed;

/** Told of SmsSender's results. */
public interface SmsListener {
}
