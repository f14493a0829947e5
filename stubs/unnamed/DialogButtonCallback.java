package unnamed;

/** Stand-in for the info-dialog library's button callback. */
public interface DialogButtonCallback {
    void onClick();
}
