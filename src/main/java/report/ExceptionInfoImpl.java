package report;

/** The crash reporter's exception value: type, reason, frames, cause and overflow count. */
public final class ExceptionInfoImpl implements ExceptionInfo {
    public final String type;
    public final String reason;
    public final FrameList frames;
    public final ExceptionInfo causedBy;
    public final Integer overflowCount;

    public ExceptionInfoImpl(String type, String reason, FrameList frames, ExceptionInfo causedBy, Integer overflowCount) {
        this.type = type;
        this.reason = reason;
        this.frames = frames;
        this.causedBy = causedBy;
        this.overflowCount = overflowCount;
    }
}
