/*
 * Wires the sandbox mode's classes. SandboxStateStorage backs the state repository, the params
 * repository and the subscription reader and writer, while SandboxModeStorage backs the mode and
 * params repositories. The interactor combines state with scenarios and time, and the mode
 * interactor sits above it. The availability checker calls the API, which goes through the pinned
 * HTTP client, together with the params.
 */
package app.pay.container

// Sandbox mode: its state, scenarios and subscriptions.

class SandboxApi(private val pinnedHttpClient: PinnedHttpClient)
class SandboxModeStorage
class SandboxStateStorage
class SandboxStateRepository(private val sandboxStateStorage: SandboxStateStorage)
class SandboxScenarioProvider
class SandboxTimeProvider

class SandboxInteractor(
    private val sandboxStateRepository: SandboxStateRepository,
    private val sandboxScenarioProvider: SandboxScenarioProvider,
    private val sandboxTimeProvider: SandboxTimeProvider,
)

class SandboxModeRepository(private val sandboxModeStorage: SandboxModeStorage)

class SandboxParamsRepository(
    private val sandboxStateStorage: SandboxStateStorage,
    private val sandboxModeStorage: SandboxModeStorage,
)

class SandboxModeInteractor(
    private val sandboxModeRepository: SandboxModeRepository,
    private val sandboxInteractor: SandboxInteractor,
)

class SandboxAvailabilityChecker(
    private val sandboxApi: SandboxApi,
    private val sandboxParamsRepository: SandboxParamsRepository,
)

class SandboxSubscriptionReader(private val sandboxStateStorage: SandboxStateStorage)
class SandboxSubscriptionWriter(private val sandboxStateStorage: SandboxStateStorage)
