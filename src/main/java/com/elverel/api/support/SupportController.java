/*
 * Answers /check_status, for any HTTP method, with a fixed string, so a request that gets it shows
 * the application is serving.
 */
package com.elverel.api.support;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class SupportController
{
    // SupportController for servicing events involving static devops like /check_status

    public SupportController()
    { }

    @RequestMapping(value = "/check_status")
    @ResponseBody
    public String checkStatus()
    { return "vizportal is alive"; }

}
