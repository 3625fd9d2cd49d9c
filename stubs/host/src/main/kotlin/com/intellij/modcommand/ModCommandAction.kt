// Stand-in for the IDE host: an action given in the mod-command form.
package com.intellij.modcommand

interface ModCommandAction
