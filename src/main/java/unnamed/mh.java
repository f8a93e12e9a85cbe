package unnamed;

// Skeleton: filled by the album issue.
public enum mh {
    POSITIVE, NEGATIVE
}
