// Stand-in for the cluster's admin service that the web client reaches over HTTP at /tabadminservice
// (the ziplogs commands). This machine is the only node, so the log archive holds the files of this
// machine's log directory (setting ziplogs.log_dir) changed since the date asked for (-d MM/dd/yyyy),
// zipped into the directory of the setting ziplogs.dir. Commands answer {"exit_code":..,"data":..}.
// Only this machine may send commands; the archive is downloaded with a token handed out for it.
// Main registers this servlet at /tabadminservice.
package com.elverel.core.tabadmin;

import com.elverel.core.configuration.IApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class AdminServiceServlet extends HttpServlet
{
    private static final long serialVersionUID = 1L;
    private static final String ARCHIVE_NAME = "logs.zip";
    private static final long TOKEN_LIFETIME_MS = 10 * 60 * 1000L;

    private final Map<String, Long> m_tokens = new ConcurrentHashMap<>();
    private volatile Thread m_zipping;

    private IApp app()
    {
        return WebApplicationContextUtils.getRequiredWebApplicationContext(getServletContext()).getBean(IApp.class);
    }

    private File archive()
    {
        return new File(app().getString("ziplogs.dir"), ARCHIVE_NAME);
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        String method = String.valueOf(request.getParameter("method"));
        if (method.equals("downloadZiplogFile"))
        {
            download(request.getParameter("trusted_host_token"), response);
            return;
        }
        if (!InetAddress.getByName(request.getRemoteAddr()).isLoopbackAddress())
        {
            response.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        }
        switch (method)
        {
        case "ziplogs":
            answer(response, startZipping(request.getParameter("-d")));
            break;
        case "getZiplogFileInfo":
            answer(response, ExitCode.SUCCESS, fileInfo());
            break;
        case "getTrustedHostToken":
            String token = UUID.randomUUID().toString();
            m_tokens.put(token, System.currentTimeMillis() + TOKEN_LIFETIME_MS);
            answer(response, ExitCode.SUCCESS, token);
            break;
        case "deleteZiplogFile":
            if (m_zipping != null)
            {
                answer(response, ExitCode.OPERATION_IN_PROGRESS, "The log archive is being made.");
            }
            else
            {
                Files.deleteIfExists(archive().toPath());
                answer(response, ExitCode.SUCCESS, "");
            }
            break;
        default:
            response.sendError(HttpServletResponse.SC_NOT_FOUND, "Unknown method " + method);
        }
    }

    /** Starts zipping the logs in the background; answers the exit code and a message. */
    private synchronized String[] startZipping(String since)
    {
        if (m_zipping != null)
        {
            return new String[] { ExitCode.OPERATION_IN_PROGRESS.name(), "The log archive is being made." };
        }
        long sinceMs;
        try
        {
            sinceMs = since == null ? 0L : new SimpleDateFormat("MM/dd/yyyy").parse(since).getTime();
        }
        catch (ParseException e)
        {
            return new String[] { "FAILURE", "Not a date: " + since };
        }
        File logDir = new File(app().getString("ziplogs.log_dir"));
        File target = archive();
        m_zipping = new Thread(() -> {
            try
            {
                zip(logDir, sinceMs, target);
            }
            catch (IOException e)
            {
                log("Making the log archive failed", e);
            }
            finally
            {
                m_zipping = null;
            }
        }, "ziplogs");
        m_zipping.start();
        return new String[] { ExitCode.SUCCESS.name(), "Making the log archive." };
    }

    private static void zip(File logDir, long sinceMs, File target) throws IOException
    {
        Files.createDirectories(target.getParentFile().toPath());
        File partial = new File(target.getPath() + ".part");
        java.util.List<File> chosen = new java.util.ArrayList<>();
        File[] logs = logDir.listFiles();
        if (logs != null)
        {
            for (File log : logs)
            {
                if (log.isFile() && log.lastModified() >= sinceMs)
                {
                    chosen.add(log);
                }
            }
        }
        if (chosen.isEmpty())
        {
            // no log files: an archive with no entries (ZipOutputStream refuses to write one)
            Files.write(partial.toPath(), new byte[] { 0x50, 0x4b, 0x05, 0x06, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
        }
        else
        {
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(partial)))
            {
                for (File log : chosen)
                {
                    zip.putNextEntry(new ZipEntry(log.getName()));
                    Files.copy(log.toPath(), zip);
                    zip.closeEntry();
                }
            }
        }
        Files.move(partial.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    /** @return the archive's state as JSON: status 50 (being made), 100 (there) or 0 (none), date and size */
    private String fileInfo() throws IOException
    {
        File archive = archive();
        String status = m_zipping != null ? "50" : archive.isFile() ? "100" : "0";
        Map<String, Object> info = new java.util.LinkedHashMap<>();
        info.put("status", status);
        if (status.equals("100"))
        {
            info.put("date", archive.lastModified());
            info.put("size", archive.length());
        }
        return new ObjectMapper().writeValueAsString(info);
    }

    private void download(String token, HttpServletResponse response) throws IOException
    {
        Long expiry = token == null ? null : m_tokens.remove(token);
        File archive = archive();
        if (expiry == null || expiry < System.currentTimeMillis())
        {
            response.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        }
        if (!archive.isFile())
        {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        response.setContentType("application/zip");
        response.setHeader("Content-Disposition", "attachment; filename=\"" + ARCHIVE_NAME + "\"");
        response.setContentLengthLong(archive.length());
        try (OutputStream out = response.getOutputStream())
        {
            Files.copy(archive.toPath(), out);
        }
    }

    private static void answer(HttpServletResponse response, String[] exitCodeAndData) throws IOException
    {
        write(response, exitCodeAndData[0], exitCodeAndData[1]);
    }

    private static void answer(HttpServletResponse response, ExitCode exitCode, String data) throws IOException
    {
        write(response, exitCode.name(), data);
    }

    private static void write(HttpServletResponse response, String exitCode, String data) throws IOException
    {
        Map<String, String> body = new java.util.LinkedHashMap<>();
        body.put("exit_code", exitCode);
        body.put("data", data);
        response.setContentType("application/json;charset=UTF-8");
        response.getWriter().write(new ObjectMapper().writeValueAsString(body));
    }
}
