#!/usr/bin/env python3
"""Stand-in for the school's PHP backend, which can't be had here (standard library only).

It listens on 127.0.0.1 (port 8080, or the first argument), loads its data from school_data.json
beside it (or the second argument) and answers each endpoint the app calls, `<name>.php`, from that
data and the JSON object the app POSTs. What the app sends (passwords, tickets, comments, ...) is kept
in memory, so every start begins from the file's data again. Files named in the data are served
from stubs/files/. An unknown endpoint gets 404.
"""
import base64
import datetime
import json
import os
import random
import sys
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
FILES = os.path.join(HERE, 'files')
PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
DATA_FILE = sys.argv[2] if len(sys.argv) > 2 else os.path.join(HERE, 'school_data.json')
with open(DATA_FILE, encoding='utf-8') as f:
    DATA = json.load(f)

HANDLERS = {}
UPLOADED = {}  # files the app sent (name -> bytes), served like stubs/files/


def endpoint(*names):
    def register(fn):
        for name in names:
            HANDLERS[name] = fn
        return fn
    return register


def base_url():
    return 'http://127.0.0.1:%d/' % PORT


def file_url(name):
    return base_url() + 'files/' + name


def student(req):
    """The student a request names (student_id, or studentId), or None."""
    sid = str(req.get('student_id', req.get('studentId', '')))
    return next((s for s in DATA['students'] if s['student_id'] == sid), None)


def school_student(req):
    """The request's student when the school it names is the student's school, or None."""
    s = student(req)
    return s if s and s['school_id'] == str(req.get('school_id', '')) else None


def school(school_id):
    return next((s for s in DATA['schools'] if s['school_id'] == str(school_id)), None)


def failure(message):
    return {'status': 'failure', 'message': message}


# ---- start, login, home (issue 2) ----
def parent_students(parent, school_id):
    """The parent's students in one school, with the keys the app saves per student."""
    out = []
    for s in DATA['students']:
        if s['student_id'] in parent['students'] and s['school_id'] == str(school_id):
            out.append({'student_id': s['student_id'], 'student_name': s['student_name'],
                        'student_profile': file_url('students/%s/%s.png' % (s['school_id'], s['student_id'])),
                        'school_id': s['school_id'], 'school_name': school(s['school_id'])['school_name'],
                        'class_id': s['class_id'], 'class_type': s['class_type'],
                        'utype': 'parent', 'mute': '0'})
    return out


@endpoint('get_schools_by_package_name.php')
def get_schools(req):
    schools = [{'school_id': s['school_id'], 'school_name': s['school_name']} for s in DATA['schools']
               if s['package_name'] == req.get('package_name')]
    if not schools:
        return failure('No schools found for this app')
    return {'status': 'success', 'schools': schools}


@endpoint('parent-login.php')
def parent_login(req):
    email = str(req.get('email', '')).strip().lower()
    parent = next((p for p in DATA['parents'] if p['email'].lower() == email), None)
    if not email or not req.get('password'):
        return failure('Email and password are required')
    if parent is None or parent['password'] != req['password']:
        return failure('Invalid email or password')
    students = parent_students(parent, req.get('school_id', ''))
    if not students:
        return failure('No students found for this school')
    return {'status': 'success', 'students': students}


def fee_dues(student_id):
    """The student's unpaid fees, with the days left until (or, negative, since) each term date."""
    out = []
    for due in DATA['home']['fee_dues'].get(str(student_id), []):
        if due['balance'] > 0:
            days = (datetime.date.fromisoformat(due['term_date']) - datetime.date.today()).days
            out.append(dict(due, last_date=days))
    return out


@endpoint('getstudent.php')
def get_student(req):
    s = student(req)
    if s is None and school(req.get('school_id', '')) is not None:
        # a student the school no longer has (removed from its rolls): the app is told to log out
        return {'status': '9', 'message': 'This student is no longer registered with the school'}
    if s is None or s['school_id'] != str(req.get('school_id')):
        return failure('Student not found')
    return {'status': 'success',
            'payment_status': 'due' if fee_dues(s['student_id']) else 'paid',
            'student_details': {'school_name': school(s['school_id'])['school_name'],
                                'first_name': s['student_name'], 'image_url': file_url('students/'),
                                'image': s['student_id'] + '.png',
                                'fee_reminder_status': DATA['home']['fee_reminder_status'].get(s['student_id'], 'No')}}


@endpoint('get-school-menu.php')
def get_school_menu(req):
    s = school_student(req)
    if s is None:
        return failure('Student not found')
    counts = DATA['home']['counts'].get(s['student_id'], {})
    modules = [dict(m, count=counts.get(str(m['module_id']), 0))
               for m in DATA['home']['modules'].get(s['school_id'], [])]
    return {'status': 'success', 'payment_status': 'due' if fee_dues(s['student_id']) else 'paid',
            'modules': modules}


@endpoint('get-school-details.php')
def get_school_details(req):
    details = DATA['home']['school_details'].get(str(req.get('school_id')))
    if details is None:
        return {'status': '0', 'message': 'School not found'}
    images = details.get('images', [])
    return {'status': '1', 'schoolDetails': details, 'image_url': file_url('banners/'),
            'images': [file_url('banners/' + i) for i in images]}



# ---- account (issue 3) ----

OTPS = {}  # mobile -> the OTP last sent to it


def parent_by_mobile(mobile):
    return next((p for p in DATA['parents'] if p['mobile'] == str(mobile)), None)


def photo_url(s):
    return file_url('students/%s/%s.png' % (s['school_id'], s['student_id']))


def parent_of(student_id):
    return next((p for p in DATA['parents'] if str(student_id) in p['students']), None)


@endpoint('updatedParentLoginSendOtp.php', 'parentLoginResendOtp.php')
def send_otp(req):
    mobile = str(req.get('mobile', ''))
    if parent_by_mobile(mobile) is None:
        return failure('This mobile number is not registered with the school')
    OTPS[mobile] = '%04d' % random.randint(0, 9999)
    # the stand-in's SMS gateway: the message goes to the server's output (target/school_server.log)
    print('SMS to %s: your OTP is %s' % (mobile, OTPS[mobile]), flush=True)
    return {'status': 'success', 'message': 'OTP sent to ' + mobile}


@endpoint('getbulkStudentDetails.php')
def bulk_student_details(req):
    mobile = str(req.get('mobile', ''))
    if not OTPS.get(mobile) or OTPS[mobile] != str(req.get('otp', '')):
        return failure('Invalid OTP')
    parent = parent_by_mobile(mobile)
    students = []
    for s in DATA['students']:
        if s['student_id'] in parent['students']:
            students.append(dict(s, school_name=school(s['school_id'])['school_name'], email=parent['email'],
                                 utype='parent', image=photo_url(s)))
    return {'status': 'success', 'students': students}


@endpoint('get-student-info.php')
def student_info(req):
    s = school_student(req)
    if s is None:
        return failure('Student not found')
    profile = DATA['account']['profiles'][s['student_id']]
    return dict(status='success', school_id=s['school_id'], student_id=s['student_id'],
                first_name=profile['first_name'], last_name=profile['last_name'], dob=profile['dob'],
                residence_phone=profile['residence_phone'], class_name=s['class_name'],
                parent_email=parent_of(s['student_id'])['email'], image=photo_url(s))


@endpoint('parent-change-pwd.php')
def change_password(req):
    password, cpassword = str(req.get('password', '')), str(req.get('cpassword', ''))
    parent = parent_of(req.get('student_id', ''))
    if parent is None:
        return failure('Student not found')
    if not password or password != cpassword:
        return {'status': 'Password and confirm password do not match'}
    parent['password'] = password
    return {'status': 'success', 'school_id': str(req.get('school_id', '')), 'password': password,
            'cpassword': cpassword}


@endpoint('parent-logout.php')
def parent_logout(req):
    if school(req.get('school_id', '')) is None:
        return failure('School not found')
    return {'status': 'success'}


@endpoint('getEnquiriesbyMobile.php')
def enquiries_by_mobile(req):
    mobile = str(req.get('mobile', ''))
    return {'status': 'success',
            'enquiries': [e for e in DATA['account']['enquiries'] if e['father_mobile'] == mobile]}


def find_enquiry(req):
    return next((e for e in DATA['account']['enquiries'] if e['enquiry_id'] == str(req.get('enquiry_id', ''))
                 and e['school_id'] == str(req.get('school_id', ''))), None)


@endpoint('getEnquiry.php')
def get_enquiry(req):
    enquiry = find_enquiry(req)
    return failure('Enquiry not found') if enquiry is None else {'status': 'success', 'enquiry': enquiry}


@endpoint('addEnquiry.php')
def add_enquiry(req):
    fields = ['student_name', 'class_opted', 'father_name', 'father_mobile']
    if any(not str(req.get(f, '')).strip() for f in fields) or school(req.get('school_id', '')) is None:
        return failure('Please fill all the fields')
    enquiry = find_enquiry(req)
    if enquiry is None:
        enquiry = {'enquiry_id': str(len(DATA['account']['enquiries']) + 1), 'school_id': str(req['school_id'])}
        DATA['account']['enquiries'].append(enquiry)
    enquiry.update({f: str(req[f]).strip() for f in fields})
    return {'status': 'success', 'message': 'Admission form submitted', 'enquiry_id': enquiry['enquiry_id']}


# ---- home screen extras (issue 4) ----
@endpoint('getFeeDues.php')
def get_fee_dues(req):
    s = school_student(req)
    if s is None:
        return failure('Student not found')
    return {'status': 'success', 'feeDetails': fee_dues(s['student_id'])}


@endpoint('track-trip.php')
def track_trip(req):
    sid = str(req.get('studentId', ''))
    bus = next((b for b in DATA['home']['buses']
                if b['school_id'] == str(req.get('schoolId')) and sid in b['students']), None)
    if bus is None:
        return {'status': '0', 'message': 'No transport for this student'}
    if not bus['started']:
        return {'status': '2', 'message': 'Trip not started'}
    reply = {'status': '1', 'vehicle_type': bus['vehicle_type']}
    if bus['vehicle_type'] == '2':
        reply.update(vehicleNumber=bus['vehicleNumber'], transport_account_id=bus['transport_account_id'])
    return reply


@endpoint('getChatURL.php')
def get_chat_url(req):
    chat = DATA['home']['chat'].get(str(req.get('school_id')))
    if chat is None:
        return failure('School not found')
    return {'status': 'success', 'chat_url': file_url(chat['page']) if chat['agents_online'] else ''}


def get_transactions(req):
    ids = [i.strip() for i in str(req.get('transaction_ids', '')).split(',') if i.strip()]
    if not ids:
        return failure('transaction_ids is required')
    found = [t for t in DATA['home']['transactions'] if t['mer_txn'] in ids
             and t['school_id'] == str(req.get('school_id')) and t['student_id'] == str(req.get('student_id'))]
    return {'status': '1', 'transactions': [{'mer_txn': t['mer_txn'], 'payment_status': t['payment_status'],
                                             'invoice_id': t['invoice_id']} for t in found]}


def get_invoice_details(req):
    invoice = DATA['home']['invoices'].get(str(req.get('invoice_id')))
    if invoice is None or invoice['school_id'] != str(req.get('school_id')):
        return {'status': '0', 'message': 'Invoice not found'}
    return {'status': '1', 'invoice': invoice,
            'download_pdf_url': file_url('invoices/%s.pdf' % req['invoice_id'])}


@endpoint('get-uploads.php')
def get_uploads(req):
    posts = [{'title': m['title'], 'uploads': m['uploads']} for m in DATA['home']['menus']
             if m['school_id'] == str(req.get('school_id')) and m['class_id'] == str(req.get('class_id'))]
    if not posts:
        return failure('Nothing uploaded for this class')
    return {'status': 'success', 'images_path': base_url() + 'files/menus', 'posts': posts}


@endpoint('updateStudentVoiceMessageStatus.php')
def update_voice_message_status(req):
    message = next((m for m in DATA['home']['voice_messages'] if m['voice_message_id'] == str(req.get('voice_message_id'))
                    and m['school_id'] == str(req.get('school_id'))), None)
    if message is None:
        return failure('Voice message not found')
    message['heard'] = True
    return {'status': 'success'}



# ---- homework (issue 5) ----
HW = DATA['homework']


def hw_subject(subject_id):
    return next((s for s in HW['subjects'] if s['subject_id'] == str(subject_id)), None)


def hw_student(req):
    """The student the request names, if they are in its school (and its class, when sent)."""
    st = school_student(req)
    if st is None:
        return None
    if 'class_id' in req and str(req['class_id']) != st['class_id']:
        return None
    return st


def hw_date(text, fmt):
    return datetime.datetime.strptime(text, '%Y-%m-%d').strftime(fmt)


@endpoint('homework.php')
def homework_list(req):
    st = hw_student(req)
    if st is None:
        return failure('Invalid student')
    days = {}
    for hw in HW['daily']:
        if hw['school_id'] == st['school_id'] and hw['class_id'] == st['class_id']:
            days.setdefault(hw_date(hw['date'], '%d/%m/%Y'), []).append({
                'subject_name': hw_subject(hw['subject_id'])['subject_name'],
                'notes': hw['notes'], 'class_notes': hw['class_notes']})
    return {'status': 'success', 'count': sum(len(v) for v in days.values()), 'subjects': days}


@endpoint('assignments_listview.php')
def assignments(req):
    parent = next((p for p in DATA['parents'] if p['email'] == req.get('reg_id')
                   and p['password'] == req.get('password')), None)
    if parent is None:
        return failure('Invalid email or password')
    classes = {s['class_id'] for s in DATA['students']
               if s['student_id'] in parent['students'] and s['school_id'] == str(req.get('school_id'))}
    rows = [{'date': a['date'], 'subject_name': hw_subject(a['subject_id'])['subject_name'],
             'assignment_title': a['assignment_title'], 'assignment': a['assignment']}
            for a in HW['assignments'] if a['school_id'] == str(req.get('school_id')) and a['class_id'] in classes]
    if not rows:
        return failure('No assignments')
    return {'status': 'success', 'imageUri': file_url(''), 'assignments': rows}


@endpoint('get_subjects.php')
def hw_subjects(req):
    st = hw_student(req)
    if st is None:
        return failure('Invalid student') | {'count': 0}
    rows = [{'subject_id': s['subject_id'], 'subject_name': s['subject_name']}
            for s in HW['subjects'] if s['class_id'] == st['class_id']]
    return {'status': 'success', 'count': len(rows), 'subjects': rows}


def hw_submit(req, category, decode):
    st = hw_student(req)
    subject = hw_subject(req.get('subject_id', ''))
    if st is None or subject is None or subject['class_id'] != st['class_id']:
        return failure('Invalid student or subject')
    try:
        contents = decode(req.get('files', ''))
    except ValueError:
        return failure('Files are not valid')
    if not contents:
        return failure('No files')
    names = []
    for content in contents:
        name = 'hw_submission_%d_%d.%s' % (len(HW['submissions']) + 1, len(names) + 1,
                                           'pdf' if category == '2' else 'jpg')
        UPLOADED[name] = content
        names.append(name)
    HW['submissions'].append({'school_id': st['school_id'], 'student_id': st['student_id'],
                              'subject_id': subject['subject_id'], 'category': category,
                              'files': ','.join(names), 'comments': '',
                              'created_date': datetime.datetime.now().strftime('%Y-%m-%d %H:%M:%S')})
    return {'status': 'success'}


@endpoint('addHomeworkImageSubmission.php')
def hw_image_submission(req):
    def decode(files):
        images = [base64.b64decode(f, validate=True) for f in files.split(',') if f]
        if not all(image.startswith(b'\xff\xd8') for image in images):
            raise ValueError('not a JPEG')
        return images
    return hw_submit(req, '1', decode)


@endpoint('addHomeworkPdfSubmissionBase64.php')
def hw_pdf_submission(req):
    def decode(files):
        pdf = base64.b64decode(''.join(files.split()), validate=True)
        if not pdf.startswith(b'%PDF'):
            raise ValueError('not a PDF')
        return [pdf]
    return hw_submit(req, '2', decode)


@endpoint('getStudentHomeworkSubmissions.php')
def hw_submissions(req):
    st = hw_student(req)
    if st is None:
        return failure('Invalid student') | {'count': 0, 'images_path': ''}
    rows = [dict(s, subject_name=hw_subject(s['subject_id'])['subject_name'])
            for s in HW['submissions'] if s['student_id'] == st['student_id']]
    subjects = [{'subject_id': s['subject_id'], 'subject_name': s['subject_name']}
                for s in HW['subjects'] if s['class_id'] == st['class_id']]
    return {'status': 'success', 'count': len(rows), 'images_path': base_url() + 'files',
            'subjects': subjects, 'homework': rows}



# ---- notifications (issue 6) ----

NOTIFS = DATA['notifications']


def class_teachers(s):
    return [t for t in NOTIFS['teachers'] if t['school_id'] == s['school_id'] and s['class_id'] in t['class_ids']]


def inbox_row(n):
    keys = ('id', 'first_name', 'time', 'subject', 'message_body', 'status', 'sender_id', 'upload_file',
            'sender_profile_pic')
    row = {k: n[k] for k in keys}
    row['receiver_id'] = n['student_id']
    return row


@endpoint('get-parent-notifications.php')
def parent_notifications(req):
    s = school_student(req)
    if s is None:
        return failure('Invalid student')
    rows = [inbox_row(n) for n in NOTIFS['inbox'] if n['student_id'] == s['student_id']]
    rows.sort(key=lambda n: n['time'], reverse=True)
    return {'status': 'success', 'count': str(len(rows)), 'images_path': base_url() + 'files',
            'notifications': rows}


@endpoint('update-notification-status.php')
def update_notification_status(req):
    s = school_student(req)
    n = next((n for n in NOTIFS['inbox'] if s and n['student_id'] == s['student_id']
              and n['id'] == str(req.get('notification_id', ''))), None)
    if n is None:
        return failure('Notification not found')
    n['status'] = 2
    return {'status': 'success', 'notification': inbox_row(n)}


@endpoint('get-parent-sent-notifications.php')
def parent_sent_notifications(req):
    s = school_student(req)
    if s is None:
        return failure('Invalid student')
    names = {t['teacher_id']: t['first_name'] for t in NOTIFS['teachers']}
    rows = [{'to_address': names.get(n['teacher_id'], ''), 'time': n['time'], 'subject': n['subject'],
             'message_body': n['message_body']} for n in NOTIFS['sent'] if n['student_id'] == s['student_id']]
    rows.sort(key=lambda n: n['time'], reverse=True)
    return {'status': 'success', 'count': str(len(rows)), 'notifications': rows}


@endpoint('get-teachers.php')
def teachers(req):
    s = school_student(req)
    if s is None:
        return failure('Invalid student')
    return {'status': 'success', 'teachers': [{k: t[k] for k in ('teacher_id', 'first_name', 'subject_name')}
                                              for t in class_teachers(s)]}


@endpoint('compose-notifications-parent.php')
def compose_notification(req):
    s = school_student(req)
    if s is None:
        return failure('Invalid student')
    if str(req.get('teacher_id', '')) not in [t['teacher_id'] for t in class_teachers(s)]:
        return failure('Please select a teacher')
    subject, message = str(req.get('subject', '')).strip(), str(req.get('message', '')).strip()
    if not subject or not message:
        return failure('Please enter the subject and the message')
    NOTIFS['sent'].append({'student_id': s['student_id'], 'teacher_id': str(req['teacher_id']),
                           'subject': subject, 'message_body': message,
                           'time': datetime.datetime.now().strftime('%Y-%m-%d %H:%M')})
    return {'status': 'success', 'message': 'Notification sent'}



# ---- support tickets (issue 7) ----

SUPPORT = DATA['support']


def support_student(req, key='student_id'):
    """The student a support request names (student_id, or user_id for the ticket calls) in its school."""
    s = student({'student_id': req.get(key, '')})
    return s if s and s['school_id'] == str(req.get('school_id', '')) else None


def support_ticket(req):
    s = support_student(req, 'user_id')
    return next((t for t in SUPPORT['tickets'] if s and t['student_id'] == s['student_id']
                 and t['id'] == str(req.get('parent_support_query_id', ''))), None)


def category_name(category_id):
    return next((c['category_name'] for c in SUPPORT['categories'] if c['id'] == category_id), '')


def student_pic(s):
    return 'students/%s/%s.png' % (s['school_id'], s['student_id'])


@endpoint('getParentSupportTickets.php')
def parent_support_tickets(req):
    s = support_student(req)
    status = str(req.get('status', ''))
    if s is None or status not in ('1', '3'):
        return failure('Invalid request')
    rows = [{'id': t['id'], 'description': t['description'], 'reference_id': t['reference_id'], 'status': t['status'],
             'student_id': s['student_id'], 'support_category_id': t['support_category_id'], 'feedback': t['feedback'],
             'first_name': s['student_name'].split()[0], 'upload_file': t['upload_file'], 'class_name': s['class_name'],
             'custom_date': t['custom_date'], 'category_name': category_name(t['support_category_id']),
             'image': student_pic(s)}
            for t in SUPPORT['tickets'] if t['student_id'] == s['student_id'] and (t['status'] == '3') == (status == '3')]
    if not rows:
        return failure('No tickets')
    rows.sort(key=lambda t: t['id'], reverse=True)
    return {'status': 'success', 'images_path': base_url() + 'files', 'support_queries': rows}


@endpoint('getSupportTicketDetails.php')
def support_ticket_details(req):
    t = support_ticket(req)
    if t is None:
        return failure('Ticket not found')
    s = student({'student_id': t['student_id']})
    details = {'student_name': s['student_name'], 'class_name': s['class_name'], 'custom_date': t['custom_date'],
               'category_name': category_name(t['support_category_id']), 'description': t['description'],
               'status': t['status'], 'student_pic': student_pic(s), 'upload_file': t['upload_file']}
    staff = [SUPPORT['employees'][e] for e in t['assigned']]
    return {'status': 'success', 'images_path': base_url() + 'files', 'ticket_details': details,
            'assigned_employees': staff, 'comments': t['comments']}


@endpoint('addSupportTicketComments.php')
def add_support_ticket_comment(req):
    t = support_ticket(req)
    status, text = str(req.get('status', '')), str(req.get('comments', '')).strip()
    if t is None or status not in ('2', '3') or not text:
        return failure('Invalid comment')
    if t['status'] == '3':
        return failure('Ticket already closed')
    s = student({'student_id': t['student_id']})
    t['comments'].append({'first_name': s['student_name'].split()[0], 'comments': text,
                          'custom_date': datetime.date.today().strftime('%d-%m-%Y')})
    if status == '3':
        t['status'] = '3'
    return {'status': 'success'}


@endpoint('get-issue-categories.php')
def issue_categories(req):
    if school(req.get('school_id', '')) is None:
        return failure('Invalid school')
    return {'status': 'success', 'categories': SUPPORT['categories']}


@endpoint('raise-support-ticket.php')
def raise_support_ticket(req):
    s = support_student(req)
    category, text = str(req.get('category_id', '')), str(req.get('description', '')).strip()
    if s is None or not category_name(category) or not text:
        return failure('Please choose a category and describe the issue')
    try:
        photos = [base64.b64decode(f, validate=True) for f in str(req.get('files', '')).split(',') if f]
    except ValueError:
        return failure('Invalid photo')
    ticket_id = str(max(int(t['id']) for t in SUPPORT['tickets']) + 1)
    names = ['support/%s_%d.jpg' % (ticket_id, i + 1) for i in range(len(photos))]
    UPLOADED.update(zip(names, photos))
    SUPPORT['tickets'].append({'id': ticket_id, 'student_id': s['student_id'], 'reference_id': 'SUP-' + ticket_id,
                               'support_category_id': category, 'description': text, 'status': '1', 'feedback': '',
                               'upload_file': ','.join(names), 'custom_date': datetime.date.today().strftime('%d-%m-%Y'),
                               'assigned': [], 'comments': []})
    return {'status': 'success', 'message': 'Ticket raised'}



# ---- attendance, timetables, calendar (issue 8) ----

def class_of(req):
    """The school's class a request names (school_id, class_id), or None."""
    sid, cid = str(req.get('school_id', '')), str(req.get('class_id', ''))
    known = any(s['school_id'] == sid and s['class_id'] == cid for s in DATA['students'])
    return (sid, cid) if known else None


def attendance_days(req):
    """The named student's {date: status}, when school, class and student agree; else None."""
    st = school_student(req)
    if st is None or st['class_id'] != str(req.get('class_id')):
        return None
    return DATA['attendance']['days'].get(st['student_id'], {})


@endpoint('get-parent-absents.php')
def parent_absents(req):
    days = attendance_days(req)
    if days is None:
        return failure('Invalid student')
    absents = [{'date': d} for d, status in sorted(days.items()) if status == 'absent']
    return {'status': 'success', 'count': len(absents), 'absents': absents}


@endpoint('get-student-absents-report.php')
def student_absents_report(req):
    days = attendance_days(req)
    if not days:
        return failure('No attendance')
    months = {}
    for d, status in sorted(days.items()):
        months.setdefault(datetime.date.fromisoformat(d).strftime('%B %Y'), {})[d] = status

    def percent(present, working):
        return '%.2f' % (100.0 * present / working)
    report = {}
    for name, month in months.items():
        present = sum(1 for v in month.values() if v == 'present')
        report[name] = [{'working_days': str(len(month)), 'present': str(present),
                         'percentge': percent(present, len(month)), 'month_report': month}]
    present = sum(1 for v in days.values() if v == 'present')
    return {'status': 'success', 'attendance_report': report,
            'total': {'present_days': str(present), 'total_working_days': str(len(days)),
                      'overal_percentge': percent(present, len(days))}}


def for_class(items, req):
    key = class_of(req)
    return [i for i in items if key and (i['school_id'], i['class_id']) == key]


@endpoint('getClassTimetable.php')
def class_timetable(req):
    found = for_class(DATA['attendance']['class_timetables'], req)
    if not found:
        return failure('No timetable')
    return {'status': 'success', 'class_timetable': found[0]['days']}


@endpoint('get-timetable.php')
def timetable_image(req):
    found = for_class(DATA['attendance']['timetable_images'], req)
    if not found:
        return failure('No timetable')
    return {'status': 'success', 'time_table': file_url(found[0]['file'])}


@endpoint('get-exam-timetable.php')
def exam_timetable(req):
    fields = ('exam_name', 'subject_name', 'exam_date', 'start_time', 'end_time')
    found = [{k: e[k] for k in fields} for e in for_class(DATA['attendance']['exam_timetable'], req)]
    if not found:
        return failure('No exams')
    return {'status': 'success', 'exam_timetable': found}


@endpoint('get-events-holidays.php')
def events_holidays(req):
    if school(req.get('school_id', '')) is None:
        return failure('Invalid school')
    sid = str(req['school_id'])
    brief = lambda item, id_key: {k: item[k] for k in (id_key, 'title', 'start_date', 'end_date')}
    return {'status': 'success',
            'events': [brief(e, 'event_id') for e in DATA['attendance']['events'] if e['school_id'] == sid],
            'holidays': [brief(h, 'holiday_id') for h in DATA['attendance']['holidays'] if h['school_id'] == sid]}


def calendar_entry(req, kind, id_key):
    found = [e for e in DATA['attendance'][kind + 's']
             if e['school_id'] == str(req.get('school_id')) and e[id_key] == str(req.get(id_key))]
    if not found:
        return failure('No such ' + kind)
    return {'status': 'success', kind: {k: v for k, v in found[0].items() if k not in ('school_id', id_key)}}


@endpoint('get-event-details.php')
def event_details(req):
    return calendar_entry(req, 'event', 'event_id')


@endpoint('get-holiday-details.php')
def holiday_details(req):
    return calendar_entry(req, 'holiday', 'holiday_id')



# ---- fees and payments (issue 9) ----

FEES = DATA['fees']
FEE_TXNS = []  # payments asked for by the app: the request, then what the gateway answered


def fee_rows(req, year=None):
    """The fee rows of the request's student (in its school), of one academic year if given."""
    st = school_student(req)
    if st is None:
        return None
    return [r for r in FEES['fee_details'] if r['student_id'] == st['student_id']
            and (year is None or r['academic_year'] == str(year))]


def fee_gateway(req):
    return {k: v for k, v in FEES['gateway'].items() if k != 'client_code'} if school(req.get('school_id')) else False


@endpoint('get-academic-years.php')
def academic_years(req):
    if school(req.get('school_id')) is None:
        return failure('Invalid school')
    return {'status': 'success', 'academicYears': FEES['academic_years']}


@endpoint('get-fee-details.php')
def fee_details(req):
    rows = fee_rows(req, req.get('academic_year'))
    if rows is None:
        return failure('Invalid student')
    keys = ('fee_dts_id', 'fee_head', 'term_name', 'term_date', 'total_fee', 'balance', 'discount')
    return {'status': 'success', 'feeDetails': [{k: r[k] for k in keys} for r in rows], 'gateway_details': fee_gateway(req)}


@endpoint('get-custom-fee-details.php')
def custom_fee_details(req):
    rows = fee_rows(req, req.get('academic_year'))
    if rows is None:
        return failure('Invalid student')
    usage = next((r for r in rows if r['kind'] == 'app_usage'), None)
    monthly = [r for r in rows if r['kind'] == 'monthly']
    due = [r for r in monthly if r['balance'] > 0]
    reply = {'status': 'success', 'gateway_details': fee_gateway(req), 'feeDetails': {}, 'termwiseFeeDetails': {},
             'MobileAppUsage': {k: usage[k] for k in ('fee_dts_id', 'fee_head', 'term_date', 'total_fee', 'balance')} if usage else {},
             'MonthlyFeeFullPayment': {}}
    if monthly:
        reply['MonthlyFeeFullPayment'] = {'fee_dts_id': ','.join(r['fee_dts_id'] for r in due), 'fee_head': monthly[0]['fee_head'],
                                          'total_fee': sum(r['total_fee'] for r in monthly), 'total_balance': sum(r['balance'] for r in due),
                                          'balance': ','.join(str(r['balance']) for r in due)}
    for r in monthly:
        reply['feeDetails'].setdefault(r['fee_head'], []).append({'fee_dts_id': r['fee_dts_id'], 'fee_head': r['term_name'],
            'term_date': r['term_date'], 'total_fee': r['total_fee'], 'balance': r['balance']})
    for r in rows:
        if r['kind'] == 'term':
            reply['termwiseFeeDetails'].setdefault(r['fee_head'], []).append({k: r[k] for k in ('fee_dts_id', 'term_name', 'term_date', 'total_fee', 'balance')})
    return reply


def parse_amount(text):
    try:
        return float(text)
    except (TypeError, ValueError):
        return None


@endpoint('payment-request-updated-service.php')
def payment_request(req):
    rows = fee_rows(req)
    if rows is None:
        return {'status': 0, 'message': 'Invalid student'}
    ids = [i for i in str(req.get('fee_dts_id', '')).split(',') if i]
    amounts = [parse_amount(a) for a in str(req.get('amounts', '')).split(',') if a]
    discounts = [parse_amount(a) for a in str(req.get('discount_amounts') or '').split(',') if a] or [0.0] * len(ids)
    fees = [next((r for r in rows if r['fee_dts_id'] == i), None) for i in ids]
    if not ids or None in fees or len(amounts) != len(ids) or None in amounts or len(discounts) != len(ids):
        return {'status': 0, 'message': 'Invalid fee details'}
    if any(a < 0 or a + d > f['balance'] for f, a, d in zip(fees, amounts, discounts)) or parse_amount(req.get('amt')) != sum(amounts):
        return {'status': 0, 'message': 'Invalid amount'}
    if req.get('merchant_id') != FEES['gateway']['login'] or req.get('prod') != FEES['gateway']['product_id']:
        return {'status': 0, 'message': 'Invalid merchant'}
    txn = {'transaction_id': str(9001 + len(FEE_TXNS)), 'mer_txn': req.get('mer_txn'), 'student_id': str(req['student_id']),
           'fee_dts_ids': ids, 'amounts': amounts, 'discounts': discounts, 'amt': req.get('amt'), 'payment_status': 'pending'}
    FEE_TXNS.append(txn)
    parent = next((p for p in DATA['parents'] if txn['student_id'] in p['students']), {})
    return {'status': 1, 'transaction_id': txn['transaction_id'], 'mer_txn': txn['mer_txn'],
            'residence_phone': parent.get('mobile', ''), 'parent_email': parent.get('email', '')}


@endpoint('update-payment-response-service.php')
def payment_response(req):
    txn = next((t for t in FEE_TXNS if t['transaction_id'] == str(req.get('transaction_id'))), None)
    if txn is None or txn['student_id'] != str(req.get('student_id')) or txn['mer_txn'] != req.get('mer_txn'):
        return {'status': 0, 'message': 'Unknown transaction'}
    if txn['payment_status'] != 'pending':
        return {'status': 0, 'message': 'Transaction already updated'}
    txn['gateway_reply'] = req
    if req.get('f_code') != 'Ok' or parse_amount(req.get('amt')) != parse_amount(txn['amt']):
        txn['payment_status'] = 'removed'
        return {'status': 0, 'message': 'Payment failed: ' + (req.get('desc') or 'not paid')}
    for i, a, d in zip(txn['fee_dts_ids'], txn['amounts'], txn['discounts']):
        row = next(r for r in FEES['fee_details'] if r['fee_dts_id'] == i)
        row['balance'] -= int(a + d)
    invoice = {'invoice_id': str(5001 + len(FEES['invoices'])), 'student_id': txn['student_id'], 'fee_dts_id': ','.join(txn['fee_dts_ids']),
               'school_invoice_id': 'VS/ONLINE/%s' % txn['transaction_id'], 'payment_date': req.get('date', '')[6:10] + '-' + req.get('date', '')[3:5] + '-' + req.get('date', '')[0:2],
               'created_time': req.get('date', '')[11:19], 'total_amount': str(int(sum(txn['amounts']))),
               'payment_mode': 'ONLINE', 'transaction_id': req.get('mmp_txn') or txn['mer_txn']}
    FEES['invoices'].append(invoice)
    txn.update(payment_status='success', invoice_id=invoice['invoice_id'])
    return {'status': 1, 'invoice_id': invoice['invoice_id'], 'message': 'Payment successful'}


@endpoint('getTransactions.php')
def transactions(req):
    """The seed data's payments (get_transactions, home screen extras) and those the fee screens asked for."""
    reply = get_transactions(req)
    if reply.get('status') == '1':
        ids = [i.strip() for i in str(req.get('transaction_ids', '')).split(',')]
        reply['transactions'] += [{'mer_txn': t['mer_txn'], 'payment_status': t['payment_status'], 'invoice_id': t.get('invoice_id', '')}
                                  for t in FEE_TXNS if t['mer_txn'] in ids and t['student_id'] == str(req.get('student_id'))]
    return reply


@endpoint('fees-bank-url-payments.php')
def fees_bank_url(req):
    st = school_student(req)
    if st is None or st['student_id'] not in FEES['bank_references']:
        return failure('Invalid student')
    return {'status': 'success', 'student_details': {'student_id': st['student_id'],
            'bank_reference_number': FEES['bank_references'][st['student_id']], 'pg_url': FEES['bank_page']}}


def invoice_pdf_url(invoice_id):
    return file_url('invoice_' + invoice_id)


@endpoint('getStudentCollectionHistory.php')
def collection_history(req):
    st = school_student(req)
    if st is None:
        return {'status': '0', 'message': 'Invalid student'}
    rows = [dict(i, first_name=st['student_name'].split()[0]) for i in FEES['invoices'] if i['student_id'] == st['student_id']]
    keys = ('first_name', 'invoice_id', 'total_amount', 'school_invoice_id', 'payment_date')
    return {'status': '1', 'download_pdf_url': invoice_pdf_url(''), 'collection_details': [{k: r[k] for k in keys} for r in rows]}


@endpoint('getInvoiceDetails.php')
def invoice_details(req):
    inv = next((i for i in FEES['invoices'] if i['invoice_id'] == str(req.get('invoice_id'))), None)
    if inv is None:
        return get_invoice_details(req)  # the seed data's receipts of the home screen extras
    if student({'student_id': inv['student_id']})['school_id'] != str(req.get('school_id')):
        return {'status': '0', 'message': 'Invalid invoice'}
    keys = ('payment_date', 'total_amount', 'payment_mode', 'transaction_id', 'created_time')
    return {'status': '1', 'download_pdf_url': invoice_pdf_url(inv['invoice_id']), 'invoice': {k: inv[k] for k in keys}}



# ---- products (issue 10) ----

SHOP = DATA['products']
ORDERS = []  # order payments asked for by the app


def shop_product(product_id):
    return next((p for p in SHOP['products'] if p['id'] == str(product_id)), None)


@endpoint('getproductcategories.php')
def product_categories(req):
    if school(req.get('school_id')) is None:
        return failure('Invalid school')
    return {'status': 'success', 'product_categories': [{k: c[k] for k in ('id', 'category_name', 'image')}
                                                        for c in SHOP['categories'] if c['school_id'] == str(req['school_id'])]}


@endpoint('getCategoryProducts.php')
def category_products(req):
    cat = next((c for c in SHOP['categories'] if c['id'] == str(req.get('category_id')) and c['school_id'] == str(req.get('school_id'))), None)
    if cat is None:
        return failure('Invalid category')
    return {'status': 'success', 'gateway_details': SHOP['gateway'],
            'products': [{'id': p['id'], 'product_name': p['product_name'], 'image': p['image'], 'amount': p['attributes'][0]['amount']}
                         for p in SHOP['products'] if p['category_id'] == cat['id']]}


@endpoint('getProductDetails.php')
def product_details(req):
    product = shop_product(req.get('product_id'))
    if product is None or school(req.get('school_id')) is None:
        return failure('Invalid product')
    return {'status': 'success', 'product': product}


def cart_rows(st):
    return [c for c in SHOP['cart'] if c['student_id'] == st['student_id']]


@endpoint('addCartProduct.php')
def add_cart_product(req):
    st, product = school_student(req), shop_product(req.get('product_id'))
    if st is None or product is None:
        return failure('Invalid product')
    attr = next((a for a in product['attributes'] if a['product_attribute_id'] == str(req.get('product_attribute_id', product['attributes'][0]['product_attribute_id']))), None)
    if attr is None or not str(req.get('quantity', '')).isdigit() or int(req['quantity']) < 1:
        return failure('Invalid size or quantity')
    row = next((c for c in cart_rows(st) if c['product_attribute_id'] == attr['product_attribute_id']), None)
    if row:
        row['quantity'] = str(int(row['quantity']) + int(req['quantity']))
    else:
        SHOP['cart'].append({'id': max([c['id'] for c in SHOP['cart']] + [0]) + 1, 'student_id': st['student_id'], 'product_id': product['id'],
                             'product_attribute_id': attr['product_attribute_id'], 'quantity': str(req['quantity'])})
    return {'status': 'success'}


def cart_items(st):
    items = []
    for c in cart_rows(st):
        product = shop_product(c['product_id'])
        attr = next(a for a in product['attributes'] if a['product_attribute_id'] == c['product_attribute_id'])
        items.append({'id': c['id'], 'attribute': attr['attribute'], 'product_attribute_id': attr['product_attribute_id'],
                      'product_id': product['id'], 'product_name': product['product_name'], 'school_id': st['school_id'],
                      'amount': str(int(attr['amount']) * int(c['quantity'])), 'image': product['image'], 'quantity': c['quantity']})
    return items


@endpoint('getCartProducts.php')
def cart_products(req):
    st = school_student(req)
    if st is None:
        return failure('Invalid student')
    items = cart_items(st)
    return {'status': 'success', 'cart_products': items} if items else {'status': 'success'}


@endpoint('clearCartProducts.php')
def clear_cart_products(req):
    st = school_student(req)
    if st is None:
        return failure('Invalid student')
    pid = req.get('product_id')
    SHOP['cart'] = [c for c in SHOP['cart'] if c['student_id'] != st['student_id'] or (pid is not None and c['product_id'] != str(pid))]
    return {'status': 'success'}


def joined(text):
    return [v.strip() for v in str(text or '').split(',') if v.strip()]


@endpoint('order-payment-request-service.php')
def order_payment_request(req):
    st = school_student(req)
    if st is None:
        return {'status': '0', 'message': 'Invalid student'}
    items, gw = cart_items(st), SHOP['gateway']
    if not items or joined(req.get('product_id')) != [i['product_id'] for i in items] \
            or joined(req.get('attribute_id')) != [i['product_attribute_id'] for i in items] \
            or joined(req.get('quantity')) != [i['quantity'] for i in items] \
            or joined(req.get('amounts')) != [i['amount'] for i in items] \
            or str(req.get('amt')) != str(sum(int(i['amount']) for i in items)):
        return {'status': '0', 'message': 'The order does not match the cart'}
    if req.get('clientcode') != gw['client_code'] or req.get('merchant_id') != gw['login'] or req.get('prod') != gw['product_id']:
        return {'status': '0', 'message': 'Invalid merchant'}
    order = {'transaction_id': str(7001 + len(ORDERS)), 'mer_txn': req.get('mer_txn'), 'student_id': st['student_id'],
             'amt': req['amt'], 'items': items, 'payment_status': 'pending'}
    ORDERS.append(order)
    return {'status': '1', 'transaction_id': order['transaction_id'], 'mer_txn': order['mer_txn']}


@endpoint('update-order-payment-response-service.php')
def order_payment_response(req):
    order = next((o for o in ORDERS if o['transaction_id'] == str(req.get('transaction_id'))), None)
    if order is None or order['student_id'] != str(req.get('student_id')) or order['mer_txn'] != req.get('mer_txn') \
            or order['payment_status'] != 'pending':
        return {'status': 0, 'message': 'Unknown order'}
    order['gateway_reply'] = req
    paid = req.get('f_code') == 'Ok' and str(req.get('amt')) == order['amt']
    order['payment_status'] = 'success' if paid else 'failed'
    return {'status': 1 if paid else 0, 'message': 'Order placed' if paid else 'Payment failed'}



# ---- progress report (issue 11) ----

@endpoint('get-exam-results.php')
def exam_results(req):
    st = school_student(req)
    if st is None:
        return failure('Invalid student')
    reports = [{'title': r['title'], 'file_name': r['file'], 'url': file_url(r['file'])}
               for r in DATA['progress']['reports'] if r['student_id'] == st['student_id']]
    marks = DATA['progress']['exam_marks'].get(st['student_id'])
    if not reports and not marks:
        return failure('No results')
    return {'status': 'success', 'reports': reports, 'exam_marks': marks or {}}


def graph_page(req, class_type, board):
    """The marks of the parent's students of that board, as a small web page; a wrong login is refused."""
    import html
    parent = next((p for p in DATA['parents'] if p['email'] == req.get('reg_id') and p['password'] == req.get('password')), None)
    if parent is None:
        return '<html><body><p>Invalid login</p></body></html>'
    rows = []
    for st in DATA['students']:
        marks = DATA['progress']['exam_marks'].get(st['student_id'])
        if marks and st['student_id'] in parent['students'] and st['school_id'] == req.get('school_id') and st['class_type'] == class_type:
            rows.append('<h3>%s</h3><table>' % html.escape(st['student_name']))
            for exam, subjects in marks.items():
                for s in subjects:
                    rows.append('<tr><td>%s</td><td>%s</td><td>%s%%</td></tr>' % (
                        html.escape(exam), html.escape(s['subject_name']), s['percentage']))
            rows.append('</table>')
    return '<html><body><h2>%s performance</h2>%s</body></html>' % (board, ''.join(rows) or '<p>No marks</p>')


@endpoint('get-cbse-graph.php')
def cbse_graph(req):
    return graph_page(req, '1', 'CBSE')


@endpoint('get-others-graph.php')
def others_graph(req):
    return graph_page(req, '2', 'Other board')


@endpoint('get-state-graph.php')
def state_graph(req):
    return graph_page(req, '3', 'State board')



# ---- online classes, digital content (issue 12) ----

@endpoint('parent_online_classes.php')
def parent_online_classes(req):
    s = school_student(req)
    if s is None:
        return {'success': 0, 'message': 'Invalid student or school'}
    classes = [{k: v for k, v in c.items() if k not in ('school_id', 'class_id')}
               for c in DATA['online_classes']['classes']
               if c['school_id'] == s['school_id'] and c['class_id'] == s['class_id']]
    return {'success': 1 if classes else 4, 'classes': classes}


@endpoint('student_online_class_attendance.php')
def online_class_attendance(req):
    """With details_id: records that the student joined that class. Without: the student's attendance."""
    s = school_student(req)
    if s is None:
        return failure('Invalid student or school')
    store = DATA['online_classes'].setdefault('attendance', [])
    if 'details_id' not in req:
        rows = []
        for a in store:
            c = next(c for c in DATA['online_classes']['classes'] if c['id'] == a['details_id'])
            if a['student_id'] == s['student_id']:
                rows.append({'subject_name': c['subject_name'], 'attd_date': a['attd_date'], 'start_time': c['start_time'],
                             'end_time': c['end_time'], 'first_name': c['first_name']})
        return {'status': 'success', 'attendance': rows}
    c = next((c for c in DATA['online_classes']['classes'] if str(c['id']) == str(req['details_id'])), None)
    if (c is None or c['class_id'] != s['class_id'] or str(req.get('class_id')) != s['class_id']
            or str(req.get('online_id')) != c['online_class_id']):
        return failure('No such class for this student')
    if c['availability'] != 'true':
        return failure('Class Not Available')
    record = {'student_id': s['student_id'], 'details_id': c['id'], 'attd_date': str(req.get('attd_date', ''))}
    if record not in store:
        store.append(record)
    return {'status': 'success'}


def class_subjects(s):
    return [x for x in DATA['online_classes']['subjects'] if x['school_id'] == s['school_id'] and x['class_id'] == s['class_id']]


@endpoint('getDigitalContent.php')
def digital_content(req):
    s = school_student(req)
    if s is None:
        return failure('Invalid student or school')
    subjects = class_subjects(s)
    ids = [x['master_class_subject_id'] for x in subjects]
    return {'status': 'success', 'vimeo_url': DATA['online_classes']['vimeo_url'], 'images_path': base_url() + 'files',
            'digital_content': [d for d in DATA['online_classes']['digital_content'] if d['master_class_subject_id'] in ids],
            'subjects': [{'subject_name': x['subject_name'], 'master_class_subject_id': str(x['master_class_subject_id'])}
                         for x in subjects]}


@endpoint('getSubjectChapters.php')
def subject_chapters(req):
    subject = next((x for x in DATA['online_classes']['subjects'] if str(x['master_class_subject_id']) ==
                    str(req.get('master_class_subject_id')) and x['school_id'] == str(req.get('school_id'))), None)
    if subject is None:
        return failure('No such subject')
    return {'status': 'success', 'chapters': [{'chapter_name': c['chapter_name'], 'id': c['id']}
                                              for c in DATA['online_classes']['chapters']
                                              if c['master_class_subject_id'] == subject['master_class_subject_id']]}



# ---- online exams, assessments (issue 13) ----

def exam_session(student_id, exam):
    """The student's sitting of an objective exam (ole_student_id), made at the first look."""
    sessions = DATA['online_exams']['sessions']
    found = next((x for x in sessions if x['student_id'] == student_id and x['online_exam_id'] == exam['online_exam_id']), None)
    if found is None:
        found = {'ole_student_id': str(9001 + len(sessions)), 'student_id': student_id, 'online_exam_id': exam['online_exam_id']}
        sessions.append(found)
    return found


def question_buttons(exam, ole_student_id):
    answered = {a['question_id'] for a in DATA['online_exams']['answers'] if a['ole_student_id'] == ole_student_id}
    return [{'id': q['id'], 'question_number': q['question_number'],
             'user_answer': 'selected' if q['id'] in answered else ''} for q in exam['questions']]


@endpoint('get-online-exam-timetable.php')
def online_exam_timetable(req):
    s = school_student(req)
    if s is None or str(req.get('class_id')) != s['class_id'] or str(req.get('class_type')) != s['class_type']:
        return failure('Invalid student, school or class')
    time_table = {}
    for e in DATA['online_exams']['exams']:
        if e['school_id'] == s['school_id'] and e['class_id'] == s['class_id']:
            row = {k: e[k] for k in ('online_exam_id', 'exam_name', 'exam_mode', 'subject_id', 'exam_date', 'start_time',
                                     'end_time', 'exam_status')}
            if e['exam_mode'] == 'objective':
                ole_student_id = exam_session(s['student_id'], e)['ole_student_id']
                row.update(ole_student_id=ole_student_id, section_id=e['section_id'], questions=question_buttons(e, ole_student_id))
            time_table.setdefault(e['subject_name'], []).append(row)
    return {'status': 'success', 'count': str(sum(len(v) for v in time_table.values())), 'images_path': base_url() + 'files',
            'ole_overall_result': DATA['online_exams']['overall_result'].get(s['student_id']), 'time_table': time_table}


def exam_question(req):
    """(session, exam, question) that an exam-hall request names, or None."""
    session = next((x for x in DATA['online_exams']['sessions'] if x['ole_student_id'] == str(req.get('ole_student_id'))), None)
    exam = session and next(e for e in DATA['online_exams']['exams'] if e['online_exam_id'] == session['online_exam_id'])
    if not exam or exam['school_id'] != str(req.get('school_id')):
        return None
    question = next((q for q in exam['questions'] if q['id'] == str(req.get('ole_question_id'))), None)
    return question and (session, exam, question)


@endpoint('getOnlineExamQuestion.php')
def online_exam_question(req):
    found = exam_question(req)
    if found is None or found[1]['exam_status'] == 'Upcoming':
        return failure('Question not available')
    session, exam, q = found
    chosen = next((a['option_id'] for a in DATA['online_exams']['answers']
                   if a['ole_student_id'] == session['ole_student_id'] and a['question_id'] == q['id']), None)
    return {'status': 'success', 'images_path': base_url() + 'files',
            'question_details': {'question': q['question'], 'image': q['image'],
                                 'options': [{'option': o['option'], 'id': o['id'],
                                              'user_answer': 'selected' if o['id'] == chosen else ''} for o in q['options']]}}


@endpoint('saveOnlineExamQuestionAnswer.php')
def save_online_exam_answer(req):
    found = exam_question(req)
    if found is None or str(req.get('ole_section_id')) != found[1]['section_id']:
        return {'status': 'failed', 'message': 'Question not available'}
    session, exam, q = found
    option = next((o for o in q['options'] if str(o['id']) == str(req.get('ole_question_option_id'))), None)
    if option is None:
        return {'status': 'failed', 'message': 'Invalid option'}
    if exam['exam_status'] != 'Live':
        return {'status': 'failed', 'message': 'please check the timings'}
    answers = DATA['online_exams']['answers']
    answers[:] = [a for a in answers if not (a['ole_student_id'] == session['ole_student_id'] and a['question_id'] == q['id'])]
    answers.append({'ole_student_id': session['ole_student_id'], 'question_id': q['id'], 'option_id': option['id']})
    return {'status': 'success', 'questions': question_buttons(exam, session['ole_student_id'])}


def answer_sheet(req, kind, looks_right):
    """Stores a written exam's answer sheet: files is comma-joined Base64 whose every part looks_right."""
    s = school_student(req)
    exam = next((e for e in DATA['online_exams']['exams'] if e['online_exam_id'] == str(req.get('online_exam_id'))), None)
    if (s is None or exam is None or exam['exam_mode'] != 'written' or exam['class_id'] != s['class_id']
            or str(req.get('class_id')) != s['class_id'] or str(req.get('subject_id')) != exam['subject_id']):
        return failure('Invalid exam for this student')
    try:
        files = [base64.b64decode(f, validate=True) for f in str(req.get('files', '')).split(',') if f]
    except ValueError:
        files = []
    if not files or not all(looks_right(f) for f in files):
        return failure('No valid answer sheet')
    DATA['online_exams']['submissions'].append({'student_id': s['student_id'], 'online_exam_id': exam['online_exam_id'],
                                                 'kind': kind, 'files': len(files)})
    return {'status': 'success'}


@endpoint('addAnswersheetImageSubmission.php')
def answersheet_images(req):
    return answer_sheet(req, 'images', lambda b: b[:2] == b'\xff\xd8')


@endpoint('addAnswersheetPdfSubmissionBase64.php')
def answersheet_pdf(req):
    return answer_sheet(req, 'pdf', lambda b: b[:4] == b'%PDF')



# ---- showcase, circulars, social media, appointments (issue 14) ----

SHOWCASE = DATA['showcase']


def school_items(key, req):
    """The school's rows of SHOWCASE[key], or None when the request names no known school."""
    if school(req.get('school_id', '')) is None:
        return None
    return [r for r in SHOWCASE[key] if r['school_id'] == str(req['school_id'])]


def showcase_post(req):
    posts = school_items('posts', req) or []
    return next((p for p in posts if p['id'] == str(req.get('showcase_id', ''))), None)


@endpoint('get-showcase.php')
def get_showcase(req):
    posts = school_items('posts', req)
    if not posts:
        return failure('No posts found')
    return {'status': 'success', 'images_path': file_url('showcase'), 'posts': posts}


@endpoint('get-post-images.php')
def get_post_images(req):
    post = next((p for p in SHOWCASE['posts'] if p['id'] == str(req.get('showcase_id', ''))), None)
    if post is None:
        return failure('No such post')
    return {'status': 'success', 'images_path': file_url('showcase'), 'images': post['images'].split(',')}


@endpoint('get-showcase-comments.php')
def get_showcase_comments(req):
    if showcase_post(req) is None:
        return failure('No such post')
    names = {s['student_id']: s['student_name'] for s in DATA['students']}
    comments = [{'name': names.get(c['student_id'], ''), 'comment': c['comment'], 'date': c['date']}
                for c in SHOWCASE['comments'] if c['showcase_id'] == str(req['showcase_id'])]
    return {'status': 'success', 'comments': comments} if comments else failure('No comments yet')


@endpoint('add-showcase-comment.php')
def add_showcase_comment(req):
    st = student(req)
    if showcase_post(req) is None or st is None or st['school_id'] != str(req['school_id']):
        return failure('No such post or student')
    if not str(req.get('comment', '')).strip():
        return failure('Comment is empty')
    SHOWCASE['comments'].append({'showcase_id': str(req['showcase_id']), 'student_id': st['student_id'],
                                 'comment': req['comment'].strip(), 'date': today()})
    return {'status': 'success', 'message': 'Comment added'}


def today():
    return datetime.date.today().strftime('%d-%m-%Y')


@endpoint('get-circulars.php')
def get_circulars(req):
    st = student(req)
    rows = school_items('circulars', req)
    if st is None or not rows:
        return failure('No circulars found')
    rows = [dict(r, file_url=file_url('showcase/' + r['file'])) for r in rows if r['class_id'] in ('', st['class_id'])]
    return {'status': 'success', 'circulars': rows} if rows else failure('No circulars found')


@endpoint('get-social-links.php')
def get_social_links(req):
    rows = school_items('social_links', req)
    return {'status': 'success', 'links': rows} if rows else failure('No links found')


def employee(req):
    return next((e for e in school_items('employees', req) or [] if e['employee_id'] == str(req.get('employee_id', ''))), None)


def free_slots(emp, date):
    taken = {a['slot'] for a in SHOWCASE['appointments']
             if a['employee_id'] == emp['employee_id'] and a['date'] == date and a['status'] == 'booked'}
    return [t for t in emp['slots'] if t not in taken]


@endpoint('getEmployeesbySlots.php')
def get_employees_by_slots(req):
    date = str(req.get('date', ''))
    rows = [{'employee_id': e['employee_id'], 'name': e['name'], 'designation': e['designation']}
            for e in school_items('employees', req) or [] if date and free_slots(e, date)]
    return {'status': 'success', 'employees': rows} if rows else failure('No one is free on that day')


@endpoint('getEmployeeSlots.php')
def get_employee_slots(req):
    emp = employee(req)
    slots = free_slots(emp, str(req.get('date', ''))) if emp else []
    return {'status': 'success', 'slots': slots} if slots else failure('No free slots')


@endpoint('saveAppointment.php')
def save_appointment(req):
    emp, st = employee(req), student(req)
    if emp is None or st is None or st['school_id'] != str(req['school_id']):
        return failure('No such employee or student')
    if str(req.get('slot', '')) not in free_slots(emp, str(req.get('date', ''))):
        return failure('Please choose a free slot')
    SHOWCASE['appointments'].append({
        'id': str(1 + max([int(a['id']) for a in SHOWCASE['appointments']] or [0])), 'school_id': emp['school_id'],
        'student_id': st['student_id'], 'employee_id': emp['employee_id'], 'date': req['date'],
        'slot': req['slot'], 'purpose': str(req.get('purpose', '')), 'status': 'booked'})
    return {'status': 'success', 'message': 'Appointment booked'}


@endpoint('getMyAppointments.php')
def get_my_appointments(req):
    st = student(req)
    names = {e['employee_id']: e['name'] for e in SHOWCASE['employees']}
    rows = [dict(a, employee_name=names.get(a['employee_id'], '')) for a in SHOWCASE['appointments']
            if st is not None and a['student_id'] == st['student_id']]
    return {'status': 'success', 'appointments': rows} if rows else failure('No appointments')


def change_appointment(req, status):
    st = student(req)
    a = next((a for a in SHOWCASE['appointments'] if a['id'] == str(req.get('appointment_id', ''))), None)
    if a is None or st is None or a['student_id'] != st['student_id'] or a['status'] != 'booked':
        return failure('This appointment cannot be changed')
    a['status'] = status
    return {'status': 'success', 'message': 'Appointment ' + status}


@endpoint('completeAppointmentbyUser.php')
def complete_appointment(req):
    return change_appointment(req, 'completed')


@endpoint('cancelAppointment.php')
def cancel_appointment(req):
    return change_appointment(req, 'cancelled')



class Handler(BaseHTTPRequestHandler):
    def request_data(self):
        parsed = urllib.parse.urlparse(self.path)
        req = {k: v[0] for k, v in urllib.parse.parse_qs(parsed.query).items()}
        length = int(self.headers.get('Content-Length') or 0)
        raw = self.rfile.read(length).decode('utf-8') if length else ''
        if raw:
            try:
                body = json.loads(raw)
            except ValueError:
                body = {k: v[0] for k, v in urllib.parse.parse_qs(raw).items()}
            if isinstance(body, dict):
                req.update(body)
        return parsed.path.lstrip('/'), req

    def reply(self, code, body, content_type='application/json; charset=utf-8'):
        self.send_response(code)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def answer(self):
        name, req = self.request_data()
        if name.startswith('files/') and name[len('files/'):] in UPLOADED:
            return self.reply(200, UPLOADED[name[len('files/'):]], 'application/octet-stream')
        if name.startswith('files/'):
            path = os.path.realpath(os.path.join(FILES, urllib.parse.unquote(name[len('files/'):])))
            if path.startswith(FILES + os.sep) and os.path.isfile(path):
                with open(path, 'rb') as f:
                    return self.reply(200, f.read(), 'application/octet-stream')
            return self.reply(404, b'not found', 'text/plain')
        handler = HANDLERS.get(name)
        if handler is None:
            return self.reply(404, b'not found', 'text/plain')
        result = handler(req)
        if isinstance(result, str):  # a web page (the graph pages)
            return self.reply(200, result.encode('utf-8'), 'text/html; charset=utf-8')
        self.reply(200, json.dumps(result).encode('utf-8'))

    do_GET = answer
    do_POST = answer

    def log_message(self, fmt, *args):
        if os.environ.get('SCHOOL_SERVER_LOG'):
            sys.stderr.write('[school_server] ' + fmt % args + '\n')


if __name__ == '__main__':
    server = ThreadingHTTPServer(('127.0.0.1', PORT), Handler)
    print('school server listening on ' + base_url(), flush=True)
    server.serve_forever()
