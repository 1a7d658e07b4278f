/*
 * Contract for a worker initialised with its owning service and the received content it handles.
 */
package com.dravefen.mi.service;

import com.dravefen.mi.net.MIContent;

public interface IWorker {

  public void init(IService service, MIContent content);

}
