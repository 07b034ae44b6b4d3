// Stand-in for the runtime-permission library's result type: one permission's answer.
package lib.permission.core

/** [granted]: the permission is held; [shouldShow]: the system would show a rationale now. */
class Permission(val name: String, val granted: Boolean, val shouldShow: Boolean)
