/*
 * Stand-in for the Expo runtime's Module (host stand-in, not the real Expo module API): a module
 * hands back its definition, which the host then calls by function name.
 */
package expo.modules.kotlin.modules

abstract class Module {
  abstract fun definition(): ModuleDefinition
}
