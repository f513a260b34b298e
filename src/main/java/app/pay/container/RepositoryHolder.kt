package app.pay.container

/** Holds the pay repository. */
public class RepositoryHolder internal constructor(
    public val repository: PayRepository,
)
