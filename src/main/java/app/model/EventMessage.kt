package app.model

/** A message on the event bus: code tells what happened, data carries its value. */
data class EventMessage<T>(val code: Int, val data: T)
