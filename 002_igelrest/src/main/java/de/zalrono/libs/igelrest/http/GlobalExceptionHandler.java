/*
 * Applies Spring MVC's default exception-to-response handling to all controllers and adds no
 * handlers of its own.
 */
package de.zalrono.libs.igelrest.http;

import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.ResponseEntityExceptionHandler;

@ControllerAdvice
public class GlobalExceptionHandler extends ResponseEntityExceptionHandler {

}
