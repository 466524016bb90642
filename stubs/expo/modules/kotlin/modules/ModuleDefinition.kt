/*
 * Stand-in for the Expo runtime's module definition builder (host stand-in, not the real Expo
 * module API). Function and AsyncFunction both run the body on the caller's thread; call converts
 * each JavaScript value by the argument's declared KType, as the host bridge does.
 */
package expo.modules.kotlin.modules

import kotlin.reflect.KType

class ModuleDefinition(block: ModuleDefinition.() -> Unit) {
  var name: String = ""
    private set
  private val functions = LinkedHashMap<String, Pair<(Array<Any?>) -> Any?, List<() -> KType>>>()

  init {
    block()
  }

  fun Name(name: String) {
    this.name = name
  }

  fun Function(name: String, body: (Array<Any?>) -> Any?, vararg argTypes: () -> KType) {
    functions[name] = body to argTypes.toList()
  }

  fun AsyncFunction(name: String, body: (Array<Any?>) -> Any?, vararg argTypes: () -> KType) =
    Function(name, body, *argTypes)

  fun call(function: String, vararg args: Any?): Any? {
    val (body, types) = functions[function] ?: throw IllegalArgumentException("$function: no such function")
    if (args.size != types.size) {
      throw IllegalArgumentException("$function: expects ${types.size} arguments, got ${args.size}")
    }
    val converted = Array(args.size) { i -> convert(function, i, args[i], types[i]()) }
    return body(converted)
  }

  private fun convert(function: String, index: Int, value: Any?, type: KType): Any? {
    if (value == null) {
      if (type.isMarkedNullable) return null
    } else {
      when (type.classifier) {
        Long::class -> if (value is Number) return value.toLong()
        Int::class -> if (value is Number) return value.toInt()
        Double::class -> if (value is Number) return value.toDouble()
        String::class -> if (value is String) return value
        ByteArray::class -> if (value is ByteArray) return value
      }
    }
    throw IllegalArgumentException("$function: argument ${index + 1} cannot be converted to $type")
  }
}
