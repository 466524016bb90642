/*
 * Stand-in for the Expo runtime's Promise (host stand-in, not the real Expo module API): the
 * module's promise-shaped bodies resolve it with their result.
 */
package expo.modules.kotlin

interface Promise {
  fun resolve(value: Any?)
}
