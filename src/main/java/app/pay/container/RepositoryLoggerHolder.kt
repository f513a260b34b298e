package app.pay.container

/** Holds a repository together with a logger. */
public class RepositoryLoggerHolder internal constructor(
    public val repository: DataRepository,
    public val logger: PayLogger,
)
