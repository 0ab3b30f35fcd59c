package dispatcher

import scheduler.MainDispatcher

/** The type of scope.DefaultDispatchers.dispatcher: the main-thread dispatcher. */
class DefaultDispatcher : MainDispatcher()
