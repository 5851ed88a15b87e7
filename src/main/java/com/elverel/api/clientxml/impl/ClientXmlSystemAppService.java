/*
 * Serves the client XML API's system calls by passing each request to a domain service and
 * wrapping the answer in a JAXB root element built with one shared ObjectFactory. Key lookup,
 * keychain check, file upload (create, append, status) and error responses each turn one service
 * result into one view model. The system status call does the most work. It first makes one
 * machine entry per configured worker host, then files each reported process under its host's
 * entry according to the process type. Upload results report the upload id, the bytes handled by
 * the call and the current total size.
 */
package com.elverel.api.clientxml.impl;

import com.google.common.collect.Maps;
import com.elverel.api.clientxml.IClientXmlSystemAppService;
import com.elverel.api.clientxml.viewmodels.ErrorViewModel;
import com.elverel.api.clientxml.viewmodels.FileUploadResultViewModel;
import com.elverel.api.clientxml.viewmodels.KeyInfoViewModel;
import com.elverel.api.clientxml.viewmodels.KeychainAvailabilityViewModel;
import com.elverel.api.clientxml.viewmodels.ObjectFactory;
import com.elverel.api.clientxml.viewmodels.SystemInfoViewModel;
import com.elverel.api.clientxml.viewmodels.WorkerViewModel;
import com.elverel.core.configuration.WorkerSupportService;
import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.admin.IAdminService;
import com.elverel.domain.admin.ISystemStatus;
import com.elverel.domain.admin.IWorkerFilestoreProcessStatus;
import com.elverel.domain.admin.IWorkerProcessInfo;
import com.elverel.domain.admin.IWorkerProcessStatus;
import com.elverel.domain.content.IFileUpload;
import com.elverel.domain.content.IFileUploadService;
import com.elverel.domain.content.IKeychainService;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.auth.IEncryptionService;
import com.elverel.domain.user.auth.PublicKey;

import java.io.InputStream;
import java.util.Map;

import javax.xml.bind.JAXBElement;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ClientXmlSystemAppService implements IClientXmlSystemAppService {
    private final Log m_logger = LogFactory.getLog(getClass());
    /**
     * Builds every view model and root element in this class; it is created in the constructor
     * rather than injected.
     */
    private final ObjectFactory m_objectFactory;

    private final IFileUploadService m_fileUploadService;
    private final IEncryptionService m_encryptionService;
    private final IKeychainService m_keychainService;
    private final IAdminService m_adminService;
    private final WorkerSupportService m_workerSupportService;

    /**
     * Used only for filestore entries, whose view model is built from the filestore-specific
     * status.
     */
    private final ViewObjectFactory m_viewObjectFactory;

    @Autowired
    public ClientXmlSystemAppService(IFileUploadService fileUploadService, IEncryptionService encryptionService,
                                    IKeychainService keychainService, IAdminService adminService,
                                    WorkerSupportService workerSupportService, ViewObjectFactory viewObjectFactory)
        throws Exception {
        m_objectFactory = new ObjectFactory();
        m_fileUploadService = fileUploadService;
        m_encryptionService = encryptionService;
        m_keychainService = keychainService;
        m_adminService = adminService;
        m_workerSupportService = workerSupportService;
        m_viewObjectFactory = viewObjectFactory;
    }

    @Override
    public JAXBElement<KeyInfoViewModel> getPublicKey(IAuthenticatedUser user) throws Exception {
        PublicKey publicKey = null;
        // With no user there is no session to read a key from, so the key comes from the
        // login-session lookup instead.
        if (user == null) {
            publicKey = m_encryptionService.getPublicKeyForLoginSession();
        } else {
            publicKey = m_encryptionService.getPublicKey(user.getSession());
        }

        return createKeyInfoElement(publicKey);
    }

    @Override
    public JAXBElement<KeychainAvailabilityViewModel> getKeychainAvailability(IAuthenticatedUser user, Map<String, String> connection)
                                                                                                                                      throws PermissionDeniedException,
                                                                                                                                      ResourceNotFoundException {
        // The keychain service's boolean becomes the available flag unchanged; its permission and
        // not-found exceptions go straight to the caller.
        boolean found = m_keychainService.checkManagedConnection(user, connection);
        return createKeychainAvailabilityViewModel(found);
    }

    /**
     * Creates a new file upload object, returns a unique id for client to identify the upload.
     * 
     * @param user authenticated user object
     * @return Upload result holding the new upload id
     */
    @Override
    public JAXBElement<FileUploadResultViewModel> uploadCreate(IAuthenticatedUser user) {
        // The upload is registered to this user, and later appends and status calls look it up by
        // owner and id.
        String uploadId = m_fileUploadService.createUpload(user, IFileUploadService.ProcessType.VIZPORTAL);
        m_logger.info("Created file upload with id: "+uploadId);
        // Nothing has been appended yet, so the result reports zero bytes handled and a total of
        // zero.
        return createUploadResultRootElement(uploadId, 0, 0);
    }

    /**
     * Appends the content of the data stream to the specified file upload.
     * 
     * @param user authenticated user object
     * @param inputStream stream to read bytes from, is non null
     * @param uploadId id for the upload returned from an earlier create
     * @param offset offset in bytes to append to
     * @param md5Checksum for uploaded data
     * @return Upload result with the appended byte count and current file size of upload
     * @throws Exception
     */
    @Override
    public JAXBElement<FileUploadResultViewModel> uploadAppend(IAuthenticatedUser user, final InputStream inputStream, String uploadId, long offset, String md5Checksum) throws Exception {
        IFileUpload fileUpload = m_fileUploadService.findByOwnerAndUploadId(user, uploadId);
        // The size is read before appending so that the bytes added by this call can be worked out
        // afterwards.
        long originalFileSize = fileUpload.getFileSize();
        
        // The record returned by append carries the new size, so it replaces the one found above.
        fileUpload = m_fileUploadService.append(user, fileUpload.getUploadId(), inputStream, offset, md5Checksum);

        // Example: a size of 1000 before and 1500 after gives data 500 and total 1500; the count
        // is the change in stored size, not a count of bytes read from the stream.
        long uploadDataSize = fileUpload.getFileSize() - originalFileSize;
        
        m_logger.info(String.format("Appended %d bytes to upload %s", uploadDataSize, fileUpload.getUploadId()));
        
        // The response echoes the caller's uploadId argument rather than the id on the record.
        return createUploadResultRootElement(uploadId, uploadDataSize, fileUpload.getFileSize());
    }

    /**
     * Returns the current status and size of a file upload.
     * 
     * @param user authenticated user object
     * @param uploadId id for the upload returned from an earlier create
     * @return Upload result with information about file upload
     */
    @Override
    public JAXBElement<FileUploadResultViewModel> uploadStatus(IAuthenticatedUser user, String uploadId) {
        IFileUpload fileUpload = m_fileUploadService.findByOwnerAndUploadId(user, uploadId);
        
        // A status query handles no bytes, so data is 0 and total is the size stored so far.
        return createUploadResultRootElement(uploadId, 0, fileUpload.getFileSize());
    }

    /**
     * Creates an "error" element in the response schema
     * 
     * @param code the error code (integer). Can be null.
     * @param message the error message. Can be null.
     * @param detail the error details. Can be null.
     * @param requestId the id of the failed request. Can be null.
     * @param languageCode the language of the response
     * @return JAXBElement "error"
     */
    @Override
    public JAXBElement<ErrorViewModel> createErrorResponse(Integer code, String message, String detail, String requestId, LanguageCode languageCode) {
        
        // All four values are copied as given, nulls included, into the error element.
        final ErrorViewModel errorElement = createErrorElement(code, message, detail, requestId);
        return m_objectFactory.createError(errorElement);
    }

    @Override
    public JAXBElement<SystemInfoViewModel> getSystemStatus(IAuthenticatedUser user, boolean allowedIP) throws Exception {
        // The user and the allowedIP flag go to the admin service unchanged, and any exception it
        // throws ends the call.
        ISystemStatus systemStatus = m_adminService.getSystemStatus(user, allowedIP);
        SystemInfoViewModel systemInfoViewModel = createSystemInfoViewModel();

        // Seeded with every configured host so that a machine appears even when it reports no
        // process; keys are the non-local names, so two hosts with the same such name end up as
        // one entry.
        Map<String, WorkerViewModel> workerViewModelMap = Maps.newHashMap();
        for (final String workerHostname : m_workerSupportService.getAllHosts()) {
            final String dnsName = m_workerSupportService.getNonLocalName(workerHostname);
            workerViewModelMap.put(dnsName, createWorkerViewModel(dnsName));
        }

        // Each process joins the machine whose key equals the process host, e.g. a process on
        // node2 with port 8000 is added to node2's entry as node2:8000.
        for (IWorkerProcessStatus workerProcessStatus : systemStatus.getWorkerProcessStatuses()) {
            String hostname = workerProcessStatus.getWorkerProcessInfo().getHost();
            final WorkerViewModel workerViewModel = workerViewModelMap.get(hostname);
            createProcessViewModel(workerViewModel, workerProcessStatus);
        }

        // getService and getMachines are non-null here because createSystemInfoViewModel set both
        // containers.
        systemInfoViewModel.getService().setStatus(systemStatus.getOverallSystemStatus().getValue());
        // Machines are added in HashMap iteration order, which is unspecified.
        systemInfoViewModel.getMachines().getMachine().addAll(workerViewModelMap.values());

        return m_objectFactory.createSysteminfo(systemInfoViewModel);
    }

    JAXBElement<KeychainAvailabilityViewModel> createKeychainAvailabilityViewModel(boolean found) {
        KeychainAvailabilityViewModel keychainAvailabilityViewModel = m_objectFactory.createKeychainAvailabilityViewModel();
        keychainAvailabilityViewModel.setAvailable(found);
        return m_objectFactory.createKeychain(keychainAvailabilityViewModel);
    }

    /**
     * Creates the service and machines containers up front so getSystemStatus can fill them
     * without null checks.
     */
    SystemInfoViewModel createSystemInfoViewModel() {
        SystemInfoViewModel systemInfoViewModel = m_objectFactory.createSystemInfoViewModel();
        systemInfoViewModel.setService(m_objectFactory.createSystemInfoViewModelService());
        systemInfoViewModel.setMachines(m_objectFactory.createWorkerViewModelList());
        return systemInfoViewModel;
    }

    ErrorViewModel createErrorElement(Integer code, String message, String detail, String requestId) {
        ErrorViewModel errorViewModel = m_objectFactory.createErrorViewModel();
        errorViewModel.setCode(code);
        errorViewModel.setMessage(message);
        errorViewModel.setDetails(detail);
        errorViewModel.setRequestid(requestId);
        return errorViewModel;
    }

    /**
     * Copies the key's modulus and exponent; the key name is always the fixed text public_key.
     */
    JAXBElement<KeyInfoViewModel> createKeyInfoElement(PublicKey publicKey) {
        KeyInfoViewModel keyInfoViewModel = m_objectFactory.createKeyInfoViewModel();
        keyInfoViewModel.setModulus(publicKey.getPublicKeyMod());
        keyInfoViewModel.setExponent(publicKey.getPublicKeyExp());
        keyInfoViewModel.setKeyname("public_key");
        return m_objectFactory.createKeyinfo(keyInfoViewModel);
    }

    WorkerViewModel createWorkerViewModel(String name) {
        WorkerViewModel worker = m_objectFactory.createWorkerViewModel();
        worker.setName(name);
        return worker;
    }

    /**
     * Adds one entry to the list for the process type on the given machine, so several processes
     * of the same type on one machine give several entries.
     */
    void createProcessViewModel(WorkerViewModel workerViewModel, IWorkerProcessStatus workerProcessStatus) {
        IWorkerProcessInfo workerProcessInfo = workerProcessStatus.getWorkerProcessInfo();
        // Identifies the process as host:port, e.g. host node1 and port 8080 give node1:8080.
        String workerString = workerProcessInfo.getHost() + ":" + workerProcessInfo.getPort();
        // Several types go into lists with other names: WGSERVER into apiserver, VIZPORTAL into
        // applicationserver, SEARCHSERVER into searchandbrowse and ZOOKEEPER into coordination.
        switch (workerProcessInfo.getType()) {
        case VIZQLSERVER:
            WorkerViewModel.Vizqlserver vizql = m_objectFactory.createWorkerViewModelVizqlserver();
            vizql.setStatus(workerProcessStatus.getStatus().getValue());
            vizql.setWorker(workerString);
            workerViewModel.getVizqlserver().add(vizql);
            break;

        case WGSERVER:
            WorkerViewModel.Apiserver apiserver = m_objectFactory.createWorkerViewModelApiserver();
            apiserver.setStatus(workerProcessStatus.getStatus().getValue());
            apiserver.setWorker(workerString);
            workerViewModel.getApiserver().add(apiserver);
            break;

        case VIZPORTAL:
            WorkerViewModel.Applicationserver applicationserver = m_objectFactory.createWorkerViewModelApplicationserver();
            applicationserver.setStatus(workerProcessStatus.getStatus().getValue());
            applicationserver.setWorker(workerString);
            workerViewModel.getApplicationserver().add(applicationserver);
            break;

        case BACKGROUNDER:
            WorkerViewModel.Backgrounder backgrounder = m_objectFactory.createWorkerViewModelBackgrounder();
            backgrounder.setStatus(workerProcessStatus.getStatus().getValue());
            backgrounder.setWorker(workerString);
            workerViewModel.getBackgrounder().add(backgrounder);
            break;

        case DATASERVER:
            WorkerViewModel.Dataserver dataserver = m_objectFactory.createWorkerViewModelDataserver();
            dataserver.setStatus(workerProcessStatus.getStatus().getValue());
            dataserver.setWorker(workerString);
            workerViewModel.getDataserver().add(dataserver);
            break;

        case DATAENGINE:
            WorkerViewModel.Dataengine dataengine = m_objectFactory.createWorkerViewModelDataengine();
            dataengine.setStatus(workerProcessStatus.getStatus().getValue());
            dataengine.setWorker(workerString);
            workerViewModel.getDataengine().add(dataengine);
            break;

        case REPOSITORY:
            WorkerViewModel.Repository repository = m_objectFactory.createWorkerViewModelRepository();
            repository.setStatus(workerProcessStatus.getStatus().getValue());
            repository.setWorker(workerString);
            // Only repository entries also carry the preferred flag.
            repository.setPreferred(workerProcessStatus.getWorkerProcessInfo().isPreferred());
            workerViewModel.getRepository().add(repository);
            break;

        case GATEWAY:
            WorkerViewModel.Gateway gateway = m_objectFactory.createWorkerViewModelGateway();
            gateway.setStatus(workerProcessStatus.getStatus().getValue());
            gateway.setWorker(workerString);
            workerViewModel.getGateway().add(gateway);
            break;

        case SEARCHSERVER:
            WorkerViewModel.Searchandbrowse searchandbrowse = m_objectFactory.createWorkerViewModelSearchandbrowse();
            searchandbrowse.setStatus(workerProcessStatus.getStatus().getValue());
            searchandbrowse.setWorker(workerString);
            workerViewModel.getSearchandbrowse().add(searchandbrowse);
            break;

        case CACHESERVER:
            WorkerViewModel.Cacheserver cacheserver = m_objectFactory.createWorkerViewModelCacheserver();
            cacheserver.setStatus(workerProcessStatus.getStatus().getValue());
            cacheserver.setWorker(workerString);
            workerViewModel.getCacheserver().add(cacheserver);
            break;

        case FILESTORE:
            // The cast assumes filestore statuses implement the filestore interface and throws
            // ClassCastException otherwise; the entry itself is built by the view object factory.
            IWorkerFilestoreProcessStatus filestoreStatus = (IWorkerFilestoreProcessStatus) workerProcessStatus;

            final WorkerViewModel.Filestore filestore =
                    m_viewObjectFactory.createFilestoreViewModel(filestoreStatus,
                                                                 workerString);
            workerViewModel.getFilestore().add(filestore);
            break;

        case CLUSTERCONTROLLER:
            WorkerViewModel.Clustercontroller clustercontroller = m_objectFactory.createWorkerViewModelClustercontroller();
            clustercontroller.setStatus(workerProcessStatus.getStatus().getValue());
            clustercontroller.setWorker(workerString);
            workerViewModel.getClustercontroller().add(clustercontroller);
            break;

        case ZOOKEEPER:
            WorkerViewModel.Coordination coordination = m_objectFactory.createWorkerViewModelCoordination();
            coordination.setStatus(workerProcessStatus.getStatus().getValue());
            coordination.setWorker(workerString);
            workerViewModel.getCoordination().add(coordination);
            break;

        default:
            // A type with no case here makes the whole status response fail instead of being
            // skipped.
            throw new RuntimeException("unhandled type: " + workerProcessInfo.getType().toString());
        }
    }

    /**
     * uploadId is sent as the guid, data is the bytes handled by this call, and total is the current
     * file size.
     */
    JAXBElement<FileUploadResultViewModel> createUploadResultRootElement(String uploadId, long data, long total) {
        FileUploadResultViewModel uploadResultViewModel = m_objectFactory.createFileUploadResultViewModel();
        uploadResultViewModel.setGuid(uploadId);
        uploadResultViewModel.setData(data);
        uploadResultViewModel.setTotal(total);
        return m_objectFactory.createResult(uploadResultViewModel);
    }
}
