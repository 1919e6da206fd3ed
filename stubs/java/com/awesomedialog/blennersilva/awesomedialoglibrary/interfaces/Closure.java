// Replacement of AwesomeDialog (com.awesomedialog.blennersilva): action run by a dialog button.
package com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces;

public interface Closure {
    void exec();
}
